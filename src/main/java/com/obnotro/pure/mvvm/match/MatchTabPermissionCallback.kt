/*
 * Handles the result of a permission request made for MatchTabFragment. On success it calls
 * onMatchClick again. On failure it logs a count event and shows the default settings dialog with
 * request code 1001, whose button listener does nothing.
 */
package com.obnotro.pure.mvvm.match

import com.obnotro.pure.permissions.PermissionCallback
import com.obnotro.pure.permissions.PermissionUtil
import com.obnotro.pure.statistical.Count

class MatchTabPermissionCallback(private val fragment: MatchTabFragment) : PermissionCallback {

    override fun onSucceed(dataList: List<String>) {
         fragment.onMatchClick()
    }

    override fun onFailed(dataList: List<String>) {
        Count.getInstance().onEvent("chat_start_send_agree_failed_no_permission")
        PermissionUtil.defaultSettingDialog(
            fragment.activity, 1001
        ) { _, _ -> }.show()
    }
}
