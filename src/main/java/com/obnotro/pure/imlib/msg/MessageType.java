/*
 * Assigns each IM protocol message kind a numeric wire code and maps an incoming code to the
 * concrete Message class for that kind. Each constant wraps a fixed int that getMsgType returns,
 * and a nested enum numbers the content kinds of chat messages in the same way. The static get
 * method compares the code against the constants one by one and returns a class object, leaving
 * instantiation to the caller.
 */
package com.obnotro.pure.imlib.msg;

import com.obnotro.pure.imlib.msg.base.RecvEmptyMessage;
import com.obnotro.pure.imlib.msg.impl.HandShakeAckMsg;
import com.obnotro.pure.imlib.msg.impl.HandShakeMsg;
import com.obnotro.pure.imlib.msg.impl.HeartBeatAckMsg;
import com.obnotro.pure.imlib.msg.impl.KickoutMessage;
import com.obnotro.pure.imlib.msg.impl.RecvChatRequest;
import com.obnotro.pure.imlib.msg.impl.RecvGiftMessage;
import com.obnotro.pure.imlib.msg.impl.RecvMatchCommand;
import com.obnotro.pure.imlib.msg.impl.RecvMatchResult;
import com.obnotro.pure.imlib.msg.impl.RecvSendMsgAck;
import com.obnotro.pure.imlib.msg.impl.RecvSysNotification;
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage;
import com.obnotro.pure.imlib.msg.impl.RecvUpdateMoney;
import com.obnotro.pure.imlib.msg.impl.RecvVideoChatCommand;
import com.obnotro.pure.imlib.msg.impl.SendChangeScene;
import com.obnotro.pure.imlib.msg.impl.SendMatchCommand;
import com.obnotro.pure.imlib.msg.impl.SendRecvMsgAck;
import com.obnotro.pure.imlib.msg.impl.SendVideoChatCommand;

// 定义了发送消息的类型 消息类型
public enum MessageType {
    // 握手 1001
    HANDSHAKE(1001),
    // 握手回复 1002
    HANDSHAKE_ACK(1002),
    // 发送的心跳 1003
    HEARTBEAT(1003),
    // 心跳回复 1004
    HEARTBEAT_ACK(1004),
    // 客户端收到消息的回复 ack
    // 1005
    CLIENT_RECEIVED_ACK(1005),
    // 服务器对客户端消息的回复（消息回复） 1006
    SERVER_RECEIVED_ACK(1006),
    // 发送消息给对方（消息指令）1007
    SEND_SINGLE_CHAT(1007),
    // 接收服务器返回的消息（接收消息） 1008
    RECV_SINGLE_CHAT(1008),
    // 音视频发送指令
    // 1009
    SEND_VIDEO_CHAT_COMMAND(1009),
    // 音视频接收指令
    // 1010
    RECV_VIDEO_CHAT_COMMAND(1010),
    // 发送礼物
    SEND_GIFT(1011),
    // 接收礼物 1012
    RECV_GIFT(1012),
    // 发送视频通话请求 1013
    SEND_VIDEO_CHAT_REQUEST(1013),
    //  接收视频通话请求 1014
    RECV_VIDEO_CHAT_REQUEST(1014),
    // 被踢下线
    KICK_OUT(1016),
    // 服务端心跳包 1018
    RECV_SERVER_HEARTBEAT(1018),
    // 发送改变场景通知
    CHANGE_SCENE(1019),
    // 接收匹配视频消息 1022
    RECV_MATCH_VIDEO_CHAT_REQUEST(1022),
    // 发送 开启功能场景
    SEND_FUNC_SCENE(1023),
    // 服务端通知相关金额钻石数
    REC_UPDATE_MONEY(1026),
    // 系统通知
    REC_SYS_NOTIFICATION(1030),

    // 随机匹配视频指令 1045
    SEND_REAL_MATCH_COMMAND(1045),
    // 随机匹配视频指令 1046
    RECV_REAL_MATCH_COMMAND(1046);


    /**
     * Wire code for this kind; every value, the largest being 1046, fits the 16-bit type field
     * that MsgHeader writes.
     */
    private int msgType;

    MessageType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Numbers the content kind of a chat message; the codes skip from 6 to 10 and from 10 to 21,
     * so they cannot be derived from ordinal().
     */
    public enum MessageContentType {
        TEXT(1),
        VOICE(2),
        IMAGE(3),
        VIDEO(4),
        FRIENDS(5),
        AUTO_REPLY_IMAGE(6),
        THANKS_MSG(10),

        GIFT(21),
        CALL(22),
        RANK(23),
        VIP(24),
        RECHARGE(25),
        SYSTEM(26),   // Tips
        DAILY_LEVEL_BONUS(27);
        private int msgContentType;

        MessageContentType(int msgContentType) {
            this.msgContentType = msgContentType;
        }

        public int getMsgContentType() {
            return msgContentType;
        }
    }


    /**
     * 根据消息类型返回对应的消息类，未知类型返回 null
     */
    public static Class<?> get(int type) {
        // HANDSHAKE / HEART BEAT
        if (type == MessageType.HANDSHAKE_ACK.getMsgType()) {
            // The first match returns, and since no two constants share a code, the order of
            // checks only changes how many comparisons run; 1002 returns after a single check.
            return HandShakeAckMsg.class;
        }
        if (type == MessageType.HEARTBEAT_ACK.getMsgType()) {
            return HeartBeatAckMsg.class;
        }
        if (type == HANDSHAKE.getMsgType()) {
            // Outgoing kinds such as HANDSHAKE, CHANGE_SCENE and SEND_REAL_MATCH_COMMAND are
            // mapped too, so this lookup is not limited to received messages.
            return HandShakeMsg.class;
        }

        // CLIENT
        if (type == CLIENT_RECEIVED_ACK.getMsgType()) {
            // The pairing crosses: 1005 maps to SendRecvMsgAck here, while 1006 below maps to
            // RecvSendMsgAck.
            return SendRecvMsgAck.class;
        }
        // SERVER
        if (type == SERVER_RECEIVED_ACK.getMsgType()) {
            return RecvSendMsgAck.class;
        }
        if (type == RECV_SINGLE_CHAT.getMsgType()) {
            return RecvTextChatMessage.class;
        }
        // VIDEO
        if (type == SEND_VIDEO_CHAT_COMMAND.getMsgType()) {
            return SendVideoChatCommand.class;
        }
        if (type == RECV_VIDEO_CHAT_COMMAND.getMsgType()) {
            return RecvVideoChatCommand.class;
        }

        if (type == RECV_GIFT.getMsgType()) {
            return RecvGiftMessage.class;
        }
        if (type == RECV_VIDEO_CHAT_REQUEST.getMsgType()) {
            return RecvChatRequest.class;
        }
        if (type == KICK_OUT.getMsgType()) {
            return KickoutMessage.class;
        }
        // Reads the private field directly, which gives the same value as getMsgType() because the
        // enum has access to its own field; 1018 maps to the body-less RecvEmptyMessage.
        if (type == RECV_SERVER_HEARTBEAT.msgType) {
            return RecvEmptyMessage.class;
        }
        if (type == RECV_MATCH_VIDEO_CHAT_REQUEST.msgType) {
            // 1022 maps to RecvMatchResult, whereas 1046 further down maps to RecvMatchCommand.
            return RecvMatchResult.class;
        }
        if(type==CHANGE_SCENE.msgType){
            return SendChangeScene.class;
        }
        if(type==REC_UPDATE_MONEY.msgType){
            return RecvUpdateMoney.class;
        }
        if(type== REC_SYS_NOTIFICATION.msgType){
            return RecvSysNotification.class;
        }
        if(type==RECV_REAL_MATCH_COMMAND.msgType){
            return RecvMatchCommand.class;
        }
        if(type==SEND_REAL_MATCH_COMMAND.msgType){
            return SendMatchCommand.class;
        }
        // HEARTBEAT 1003, SEND_SINGLE_CHAT 1007, SEND_GIFT 1011, SEND_VIDEO_CHAT_REQUEST 1013 and
        // SEND_FUNC_SCENE 1023 have no mapping, so they return null just like any unknown number;
        // callers must check for null before instantiating.
        return null;
    }
}
