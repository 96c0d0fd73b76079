/*
 * Handles only system notifications of type 1. It parses desc as JSON into a ReviewEvent and posts
 * that event on EventBus. When evaluate_type is 2, it also saves the wrapping event as JSON in
 * UserInfo.reviewData. Other types are ignored.
 */
package com.obnotro.pure.im.handler

import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.event.ReceiveSystemEvent
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.imlib.handler.IMessageHandler
import com.obnotro.pure.imlib.msg.base.Message
import com.obnotro.pure.imlib.msg.impl.RecvSysNotification
import com.obnotro.pure.model.ReviewEvent
import org.greenrobot.eventbus.EventBus

//系统通知：type为1时desc为评价信息
class SysNotificationHandler : IMessageHandler {
    override fun handle(message: Message) {
        val notification = message as? RecvSysNotification ?: return
        if (notification.type == 1) {
            val receiveSystemEvent = ReceiveSystemEvent(notification.type, notification.desc)
            val reviewEvent = Convert.fromJson(receiveSystemEvent.desc, ReviewEvent::class.java)

            if (reviewEvent.evaluate_type == 2) {
                // The saved JSON holds the whole ReceiveSystemEvent, with its type and raw desc
                // string, not the parsed ReviewEvent.
                UserInfo.reviewData = Convert.toJson(receiveSystemEvent)
            }
            EventBus.getDefault().post(reviewEvent)
        }

    }
}
