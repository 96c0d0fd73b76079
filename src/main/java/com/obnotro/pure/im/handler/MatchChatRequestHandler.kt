/*
 * On a match result message, logs and counts the receipt and drops the message when it is too old.
 * Otherwise it opens ReceivedMatchActivity from the application context with the match id, head,
 * name and aid.
 */
package com.obnotro.pure.im.handler

import com.linkzhang.xloglibrary.L
import com.obnotro.pure.core.App
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.imlib.handler.IMessageHandler
import com.obnotro.pure.imlib.msg.base.Message
import com.obnotro.pure.imlib.msg.impl.RecvMatchResult
import com.obnotro.pure.mvvm.match.ReceivedMatchActivity
import com.obnotro.pure.statistical.Count

class MatchChatRequestHandler : IMessageHandler {
    override fun handle(message: Message) {
        val matchResult = message as? RecvMatchResult ?: return
        //延迟过大的匹配请求直接抛弃
        val now = UserManager.now()
        // The delay is UserManager.now() minus the message timestamp, with neither value rescaled.
        val delay = now - matchResult.timestamp
        L.d("MatchChatRequest", "match request received delay=$delay ms,user=" + Convert.toJson(message))
        Count.getInstance().onEvent("au_socket_receive_recommend")
        // The comparison is strict: a delay of exactly 5 still opens the screen, while 6 is
        // counted as a timeout and discarded.
        if (delay > 5) {
            Count.getInstance().onEvent("au_socket_receive_recommend_timeout")
            return
        }
        ReceivedMatchActivity.startActivity(App.instance, matchResult.matchId, matchResult.head, matchResult.name, matchResult.aid)
    }

}
