/*
 * Sets up each new Netty channel's pipeline for the client: outbound messages pass through
 * AppMsgEncoder, inbound bytes pass through AppMsgDecoder, and both reach MessageHandler, which is
 * given the client passed to the constructor.
 */
package com.obnotro.pure.imlib.client;

import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.decode.AppMsgDecoder;
import com.obnotro.pure.imlib.encode.AppMsgEncoder;
import com.obnotro.pure.imlib.handler.MessageHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

/**
 * TCP初始化handler
 *
 */
public class TCPChannelInitHandler extends ChannelInitializer<Channel> {
    private final IMSClientInterface mClient;

    public TCPChannelInitHandler(IMSClientInterface p_client) {
        mClient = p_client;
    }

    @Override
    protected void initChannel(Channel p_channel) throws Exception {
        // Handlers are added in this order, and the name MessageHandler is what
        // TCPClient.addHeartbeatHandler looks up to insert heartbeat handling in front of it.
        ChannelPipeline pipeline = p_channel.pipeline();
        // 出站打包
        pipeline.addLast(new AppMsgEncoder());
        // 入站解包
        pipeline.addLast(new AppMsgDecoder());
        // 消息处理handler
        pipeline.addLast("MessageHandler", new MessageHandler(mClient));
    }
}
