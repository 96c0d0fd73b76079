/*
 * Cuts the inbound stream into frames whose leading unsigned short is the full frame length,
 * prefix included, and passes each whole frame as its own buffer to the subclass hook.
 */
package com.obnotro.pure.imlib.decode;

import com.linkzhang.xloglibrary.L;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public abstract class AbstractMsgDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        if (in.readableBytes() < 2) {
            return;
        }

        in.markReaderIndex();

        int streamSize = in.getUnsignedShort(in.readerIndex());
        // On a partial frame nothing is consumed, so decoding resumes when more bytes arrive.
        if (in.readableBytes() < streamSize) {
            in.resetReaderIndex();
            return;
        }
        ByteBuf byteBuf = Unpooled.buffer(streamSize);
        in.readBytes(byteBuf, streamSize);
        // The frame is already consumed, so a decode failure is only logged and the frame is
        // dropped.
        try {
            Object msg = decode(ctx, byteBuf);
            if (msg != null) {
                out.add(msg);
            }
        } catch (Exception e) {
            L.e("IM", "msg decode error", e);
        }
    }

    protected abstract Object decode(ChannelHandlerContext ctx, ByteBuf byteBuf);
}
