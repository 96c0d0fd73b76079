/*
 * Starts video playback on click, but only for non-host users whose result status is not 0.
 */
package com.obnotro.pure.mvvm.home

import android.view.View
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.model.response.UserInfoResponse

class UserInfoSuccessClickListener (
        private val result: UserInfoResponse,
        private val activity: UserHomePageActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (!UserManager.isHost()) {
            // A status of 0 leaves the click with no effect, and so does a host user.
            if (result.status==0) {
            } else {
                activity?.videoPlay()
            }
        }
    }
}
