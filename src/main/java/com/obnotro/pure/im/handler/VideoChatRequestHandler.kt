/*
 * On an incoming call request, logs and counts it and discards requests that are too old.
 * Otherwise it copies the request's fields into a VideoChatMsg marked as not self-called and opens
 * CallingWaitActivity from the application context.
 */
package com.obnotro.pure.im.handler

import com.linkzhang.xloglibrary.L
import com.obnotro.pure.core.App
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.imlib.handler.IMessageHandler
import com.obnotro.pure.imlib.msg.base.Message
import com.obnotro.pure.imlib.msg.impl.RecvChatRequest
import com.obnotro.pure.model.VideoChatMsg
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity
import com.obnotro.pure.statistical.Count

class VideoChatRequestHandler : IMessageHandler {
    override fun handle(message: Message) {
        val chatRequest = message as? RecvChatRequest ?: return
        //延迟过大的视频邀请直接抛弃
        val now = UserManager.now()
        // Only the message timestamp is divided by 1000 before subtracting it from
        // UserManager.now(); for example, a timestamp of 1,700,000 enters the subtraction as
        // 1,700.
        val delay = now - chatRequest.timestamp / 1000
        L.i("VideoChat", "video invite received delay=" + delay + " ms,data=" + Convert.toJson(message))
        Count.getInstance().onEvent("video_chat_socket_receive_video")
        // The comparison is strict: a delay of 30 passes, while 31 is counted as a timeout and
        // dropped.
        if (delay > 30) {
            Count.getInstance().onEvent("video_chat_socket_receive_video_timeout")
            return
        }
        val videoChatMsg = VideoChatMsg()
        videoChatMsg.aid = chatRequest.aid
        videoChatMsg.name = chatRequest.name
        videoChatMsg.type = chatRequest.callType
        videoChatMsg.cid = chatRequest.cid
        // The per-call price is stored in the speed field.
        videoChatMsg.speed = chatRequest.price
        videoChatMsg.isSelfCaller = false
        videoChatMsg.fromType = chatRequest.fromType
        // The undivided original timestamp is kept here, not the scaled value used for the delay
        // check.
        videoChatMsg.timestamp = chatRequest.timestamp
        videoChatMsg.fakeCall = chatRequest.fakeCall
        // Fake calls get an extra counter event but otherwise open the same waiting screen.
        if (videoChatMsg.fakeCall) {
            Count.getInstance().onEvent("receive_fake_call")
        }
        CallingWaitActivity.startActivity(App.instance, videoChatMsg, false)
    }
}
