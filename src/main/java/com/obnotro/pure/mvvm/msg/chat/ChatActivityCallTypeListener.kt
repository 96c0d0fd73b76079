/*
 * Records the call type picked in the call-type dialog on the chat activity. When the call button
 * is pressed, it builds an outgoing video-chat message from the activity's peer fields and the
 * fetched user info, then opens the calling-wait screen. A type must be chosen before the click.
 */
package com.obnotro.pure.mvvm.msg.chat

import com.obnotro.pure.R
import com.obnotro.pure.core.AppInfo
import com.obnotro.pure.model.VideoChatMsg
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.dialog.DialogFactory

class ChatActivityCallTypeListener(
    private val activity: ChatActivity,
    private val response: UserInfoResponse
) : DialogFactory.onCallTypeDialogChooseListener {
    override fun onCallTypeDialogChoose(type: Int) {
        activity.mCallType = type
    }

    override fun onCallClick(): Boolean {
        // A value of -1 means no type has been chosen yet, so the call is refused with a toast and
        // false is returned.
        if (activity.mCallType == -1) {
            ToastUtil.showShortToast(R.string.choose_call_type_tip)
            return false
        }
        val msg = VideoChatMsg()
        msg.isSelfCaller = true
        msg.aid = activity.mOtherUid
        msg.type = activity.mCallType
        msg.name = activity.mOtherName
        msg.gender = response.gender
        msg.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
        CallingWaitActivity.startActivity(activity, msg, response.virtual_online == 1)
        return true
    }
}
