/*
 * Last inbound stage for decoded messages: it drops ids seen recently, treats a kick-out as a
 * forced logout, sends every other new message to the handler registered for its type, and
 * acknowledges chat, gift, notification and similar push types back to the server. A closed
 * channel or any pipeline exception makes the client reset its connection.
 */
package com.obnotro.pure.imlib.handler;

import android.util.Log;
import android.util.LruCache;

import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.msg.ConnectionStatus;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.Message;
import com.obnotro.pure.imlib.msg.impl.SendRecvMsgAck;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class MessageHandler extends ChannelInboundHandlerAdapter {

    private final int DEFAULT_LRU_CACHE_SIZE = 10; // 缓存消息的数量

    private IMSClientInterface imsClient;

    public MessageHandler(IMSClientInterface imsClient) {
        this.imsClient = imsClient;
    }

    /**
     * Only the last 10 distinct message ids are remembered, so an id that recurs after ten newer
     * ones have pushed it out is handled again.
     */
    private LruCache<Integer, Integer> msgIdCache = new LruCache<>(DEFAULT_LRU_CACHE_SIZE);

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.e("IM", "MessageHandler channelInactive()");
        imsClient.resetConnect();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        Log.e("IM", "MessageHandler exceptionCaught()");
        imsClient.resetConnect();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object o) throws Exception {
        // Objects that are not a Message are neither handled nor forwarded down the pipeline.
        if (o == null) {
            return;
        }
        if (o instanceof Message) {
            Message msg = (Message) o;
            int msgId = msg.getHeader().getMsgId();
            int msgType = msg.getMsgType();
            // 防止网络异常和服务端存在网络未收到反馈而重复发送消息
            if (msgIdCache.get(msgId) == null) {
                msgIdCache.put(msgId, msgId);
                // The client is closed before KICK_OUT is reported, and returning here skips both
                // handler dispatch and the ack.
                if (msgType == MessageType.KICK_OUT.getMsgType()) {
                    //抢断处理相当于中断连接，需要重新登陆
                    imsClient.close();
                    imsClient.onConnectStatusCallback(ConnectionStatus.KICK_OUT);
                    return;
                }
                IMessageHandler handler = MessageHandlerFactory.getHandler(msg.getMsgType(), imsClient);
                if (handler != null) {
                    handler.handle(msg);
                }
            } else {
                Log.d("IM", msg + " 重复，丢弃");
            }
            // 重复消息也回复确认
            if (msgType == MessageType.RECV_SINGLE_CHAT.getMsgType() || msgType == MessageType.RECV_VIDEO_CHAT_COMMAND.getMsgType()
                    || msgType == MessageType.RECV_GIFT.getMsgType() || msgType == MessageType.RECV_MATCH_VIDEO_CHAT_REQUEST.getMsgType()
                    || msgType == MessageType.REC_SYS_NOTIFICATION.getMsgType() || msgType == MessageType.REC_UPDATE_MONEY.getMsgType()
                    || msgType == MessageType.RECV_VIDEO_CHAT_REQUEST.getMsgType() || msgType == MessageType.RECV_REAL_MATCH_COMMAND.getMsgType()
            ) {
                imsClient.sendMsg(new SendRecvMsgAck(msgId, msg.getMsgType()), false);
            }
        }
    }
}
