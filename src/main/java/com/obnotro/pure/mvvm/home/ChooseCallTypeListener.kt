/*
 * Records the call type picked in the call-type dialog on the activity and, when a call is
 * started, builds the outgoing call message and opens the waiting screen. onCallTypeDialogChoose
 * must run before onCallClick, since the choice lives in the activity's mCallType and not in this
 * listener.
 */
package com.obnotro.pure.mvvm.home

import com.obnotro.pure.R
import com.obnotro.pure.core.AppInfo
import com.obnotro.pure.model.VideoChatMsg
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.dialog.DialogFactory

class ChooseCallTypeListener(
    private val activity: UserHomePageActivity,
    private val response: UserInfoResponse
) : DialogFactory.onCallTypeDialogChooseListener {

    override fun onCallTypeDialogChoose(type: Int) {
        activity.mCallType = type
    }

    override fun onCallClick(): Boolean {
        // A value of -1 means no type has been picked yet, so the user gets a hint and false is
        // returned instead of a call starting.
        if (activity.mCallType == -1) {
            ToastUtil.showShortToast(R.string.choose_call_type_tip)
            return false
        } else {
            Count.getInstance()
                .onEvent("chat_request_chat_start")
            val msg = VideoChatMsg()
            msg.isSelfCaller = true
            msg.aid = activity.aid
            msg.type = activity.mCallType
            msg.name = response.name
            msg.gender = response.gender
            msg.is_new = response.is_new
            // The local clock minus AppInfo.timeDiff, e.g. 10000 minus 300 gives 9700.
            msg.timestamp = System.currentTimeMillis()
                .minus(AppInfo.timeDiff)
            // The last argument is true only when virtual_online equals exactly 1.
            CallingWaitActivity.startActivity(activity, msg, response.virtual_online == 1)
            return true
        }
    }
}
