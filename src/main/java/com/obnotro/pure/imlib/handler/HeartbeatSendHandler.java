/*
 * Turns Netty idle events into connection upkeep: reading nothing for the idle period triggers a
 * reconnect, while writing nothing queues a heartbeat send on the client's work loop.
 */
package com.obnotro.pure.imlib.handler;

import android.util.Log;

import com.obnotro.pure.imlib.base.IMSClientInterface;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartbeatSendHandler extends ChannelInboundHandlerAdapter {

    private IMSClientInterface imsClient;
    private HeartbeatTask      heartbeatTask;

    public HeartbeatSendHandler(IMSClientInterface imsClient) {
        this.imsClient = imsClient;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is passed on down the pipeline before it is handled here.
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent noWriteIdleStateEvent = (IdleStateEvent) evt;
            IdleState state = noWriteIdleStateEvent.state();
            switch (state) {
                case READER_IDLE:
                    Log.d("IM", "规定时间内没收到服务端心跳包响应，进行重连操作");
                    imsClient.resetConnect();
                    break;
                case WRITER_IDLE:
                    // The task is built once and keeps the first context it saw, so later events
                    // reuse it; other idle states, such as ALL_IDLE, fall through the switch
                    // unhandled.
                    if (heartbeatTask == null) {
                        heartbeatTask = new HeartbeatTask(ctx);
                    }
                    imsClient.getLoopGroup().execWorkTask(heartbeatTask);
                    break;
            }
        }
    }

    private class HeartbeatTask implements Runnable {
        private ChannelHandlerContext ctx;

        public HeartbeatTask(ChannelHandlerContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            // Skips the send when the channel has closed before the queued task runs.
            if (ctx.channel().isActive()) {
                imsClient.sendHeartBeatMsg();
            }
        }
    }

}
