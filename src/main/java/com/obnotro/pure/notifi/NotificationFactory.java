/*
 * Builds NotificationInfo objects for local events (a missed call, a received gift and a chat
 * message) and posts each through NotificationControl.notify. They go through the same blacklist,
 * routing and avatar-loading path as push messages. Each one sets custom.aid to the other party,
 * which becomes both the notification tag and the blacklist key.
 */
package com.obnotro.pure.notifi;

import android.content.Context;
import android.text.TextUtils;

import com.obnotro.pure.R;
import com.obnotro.pure.http.callback.Convert;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage;
import com.obnotro.pure.model.NotificationInfo;
import com.obnotro.pure.model.ReceiveGiftPushModel;

public class NotificationFactory {

    public static void createNotifyForMissedCalls(Context context, String name, String head, String otherAid) {
        NotificationInfo info = new NotificationInfo();
        //加入custom字段
        NotificationInfo.Custom custom = new NotificationInfo.Custom();
        custom.aid = otherAid;
        custom.name = name;
        custom.head = head;

        // t stores the id as text because NotificationInfoWrap.getId parses it back. "1001" routes
        // to the chat intent, and getRemoteView shows the missed-call badge for it.
        info.t = String.valueOf(NotificationID.MISSED_CALLS_ID);
        info.title = name;
        info.body = context.getResources().getString(R.string.noti_missed_calls_tips);
        info.icon = head;
        info.custom = custom;

        NotificationInfoWrap wrap = new NotificationInfoWrap(context, info);
        NotificationControl.notify(wrap, false);
    }

    public static void createNotifyForReceiveGift(Context context, ReceiveGiftPushModel message, int index) {
        NotificationInfo info = new NotificationInfo();
        //加入custom字段
        NotificationInfo.Custom custom = new NotificationInfo.Custom();
        custom.name = message.sendName;
        custom.head = message.head;
        custom.aid = message.sendId;

        // The caller's index becomes the id, which sets routing in NotificationInfoWrap.getIntent;
        // for example, CHAT_GIFT_ID opens the chat intent.
        info.t = String.valueOf(index);
        info.title = context.getResources().getString(R.string.room_recv_gift_title);
        // The gift label falls back to gname when giftShowName is empty. The whole message is also
        // serialized into data.
        info.body = context.getResources().getString(R.string.room_recv_gift_body,
                TextUtils.isEmpty(message.giftShowName) ? message.gname : message.giftShowName, String.valueOf(message.number), message.sendName);

        info.icon = message.head;
        info.custom = custom;
        info.data = Convert.toJson(message);

        NotificationInfoWrap wrap = new NotificationInfoWrap(context, info);
        NotificationControl.notify(wrap, false);
    }

    public static void createNotifyForChat(Context context, RecvTextChatMessage bean, int index) {
        if (bean == null) return;
        NotificationInfo info = new NotificationInfo();
        //加入custom字段
        NotificationInfo.Custom custom = new NotificationInfo.Custom();
        custom.aid = bean.aid;
        custom.name = bean.name;
        custom.head = bean.head;
        info.custom = custom;

        info.t = String.valueOf(index);
        info.title = TextUtils.isEmpty(bean.name) ? "Test title" : bean.name;

        // Text messages show their text, while voice, image and video show fixed labels. Any other
        // content type leaves body unset.
        if (bean.msgContentType == MessageType.MessageContentType.TEXT.getMsgContentType()) {
            info.body = TextUtils.isEmpty(bean.msg) ? "Test body" : bean.msg;
        } else if (bean.msgContentType == MessageType.MessageContentType.VOICE.getMsgContentType()) {
            info.body = context.getString(R.string.voice);
        } else if (bean.msgContentType == MessageType.MessageContentType.IMAGE.getMsgContentType()) {
            info.body = context.getString(R.string.pic);
        } else if (bean.msgContentType == MessageType.MessageContentType.VIDEO.getMsgContentType()) {
            info.body = context.getString(R.string.bottom_tab_video);
        }
        info.icon = bean.head;

        NotificationInfoWrap wrap = new NotificationInfoWrap(context, info);
        NotificationControl.notify(wrap, false);
    }


}
