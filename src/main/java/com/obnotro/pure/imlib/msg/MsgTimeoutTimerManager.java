/*
 * Keeps one resend timer per outstanding message in a concurrent map keyed by the header's msgId.
 * add creates a MsgTimeoutTimer for outgoing messages, skipping heartbeats and SERVER_RECEIVED_ACK
 * and replacing any earlier handshake timer. removeById and removeByType cancel timers and drop
 * them from the map, and onResetConnected resends every tracked message after a reconnect. The
 * timers call back into removeById when the connection is closed or their retries run out.
 */
package com.obnotro.pure.imlib.msg;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.msg.base.Message;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 消息发送超时定时器的管理器
 * </p>
 *
 */
public class MsgTimeoutTimerManager {
    /**
     * 发送超时检测的消息集合
     */
    private Map<Integer, MsgTimeoutTimer> mMsgTimeoutMap = new ConcurrentHashMap<>();

    private IMSClientInterface imsClient;

    public MsgTimeoutTimerManager(IMSClientInterface imsClient) {
        this.imsClient = imsClient;
    }

    /**
     * <p>
     * 向MAP中添加发送超时定时器
     * </p>
     *
     * @param message 消息
     */
    public void add(Message message) {
        int messageType = message.getMsgType();
        // 心跳消息和收到消息确认，不需要超时重发
        if (messageType == MessageType.HEARTBEAT.getMsgType() || messageType == MessageType.SERVER_RECEIVED_ACK.getMsgType()) {
            return;
        }
        if (messageType == MessageType.HANDSHAKE.getMsgType()) {
            // Only one handshake is tracked at a time: pending handshake timers are cancelled and
            // dropped before the new one is added.
            removeByType(messageType);
        }
        int messageSeq = message.getHeader().getMsgId();
        // A duplicate msgId keeps the existing timer and its retry count, and the new message
        // object is not tracked.
        if (!mMsgTimeoutMap.containsKey(messageSeq)) {
            MsgTimeoutTimer msgTimeoutTimer = new MsgTimeoutTimer(imsClient, message);
            mMsgTimeoutMap.put(messageSeq, msgTimeoutTimer);
        }
        L.i("IM","添加消息到发送超时管理器，message="+message.getHeader().getMsgId()+"\t当前管理器消息数：" + mMsgTimeoutMap.size());
    }

    /**
     * <p>
     * 移除发送超时定时器
     * </p>
     *
     * @param messageSeq 消息的id
     */
    public void removeById(int messageSeq) {
        // An unknown id has no effect, so a second removal or a removal after removeByType does
        // nothing.
        MsgTimeoutTimer msgTimeoutTimer = mMsgTimeoutMap.remove(messageSeq);
        if(msgTimeoutTimer != null) {
            Message msg = msgTimeoutTimer.getMsg();
            msgTimeoutTimer.cancel();
            L.i("IM","从发送消息管理器移除消息，message="+msg.getHeader().getMsgId());
        }
    }

    /**
     * <p>
     * 移除发送超时定时器
     * </p>
     *
     * @param type 消息的类型
     */
    public void removeByType(int type) {
        Iterator<Map.Entry<Integer, MsgTimeoutTimer>> it = mMsgTimeoutMap.entrySet().iterator();
        while (it.hasNext()) {
            MsgTimeoutTimer msgTimeoutTimer = it.next().getValue();
            // ConcurrentHashMap iterators tolerate concurrent changes, so it.remove() here does
            // not throw while other threads add or remove entries.
            if (msgTimeoutTimer.getMsg().getMsgType() == type) {
                msgTimeoutTimer.cancel();
                it.remove();
            }
        }
    }

    /**
     * <p>
     * 当TCP连接重新建立后，发送超时定时器的消息
     * </p>
     *
     */
    public synchronized void onResetConnected() {
        Iterator<Map.Entry<Integer, MsgTimeoutTimer>> iterator = mMsgTimeoutMap.entrySet().iterator();
        while (iterator.hasNext()) {
            MsgTimeoutTimer msgTimeoutTimer = iterator.next().getValue();
            // Resends immediately without resetting retry counts or rescheduling; each timer keeps
            // its own period.
            msgTimeoutTimer.sendMsg();
        }
    }
}
