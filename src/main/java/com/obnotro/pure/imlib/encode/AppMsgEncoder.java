/*
 * Writes each outgoing message as one frame: a two-byte length placeholder, the header, then the
 * body, XOR-encoded with the session key for every type except the handshake, and last the length,
 * patched in to cover the whole frame including the prefix.
 */
package com.obnotro.pure.imlib.encode;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.imlib.base.IMSClientFactory;
import com.obnotro.pure.imlib.encrpt.AES;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.Message;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CodecException;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.Locale;

public class AppMsgEncoder extends MessageToByteEncoder<Object> {

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        try {
            this.encode(out, (Message) msg); // 头部和体部 使用原生TCP组装协议。
        } catch (Exception e) {
            L.i("IM", "msg encode error.{}", e);
            throw e;
        }
    }

    /**
     * 消息的编码
     */
    protected void encode(ByteBuf out, Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.getHeader() == null) {
            throw new CodecException("msg.header is null");
        }
        L.i("IM", msg.toString());
        //写入字节
        int startIndex = out.writerIndex();
        out.writeShort(0);
        msg.getHeader().writeHeader(out);
        //验证需要写入的包头长度是否正确，不正确后面修改指针位置
        if (out.writerIndex() != startIndex + 2 + msg.getHeader().getHeaderLength()) {
            L.i("IM", String.format(Locale.ENGLISH, "writer index header is less or more then header length. cmd:%d, writerIndex:%d, startIndex:%d, headerLength:%d", msg.getMsgType(), out.writerIndex(), startIndex, 2 + msg.getHeader().getHeaderLength()));
            out.writerIndex(startIndex + 2 + msg.getHeader().getHeaderLength());
        }
        // 写入包体
        byte[] bodyBytes = null;
        try {
            if (msg.getMsgType() != MessageType.HANDSHAKE.getMsgType()) {
                bodyBytes = AES.encode(msg.writeBody(), IMSClientFactory.getIMSClient().getSession());
                MessageProtobuf.HandShake.parseFrom(AES.decode(bodyBytes, IMSClientFactory.getIMSClient().getSession()));
            } else {
                bodyBytes = msg.writeBody();
            }
        }catch (Throwable e){
            L.e("IM writeBody exception " + e.getMessage());
            if (bodyBytes == null) {
                throw new CodecException(e);
            }
        }
        if (bodyBytes != null) {
            out.writeBytes(bodyBytes, 0, bodyBytes.length);
        }
        // Example: header 12 and body 16 from startIndex 0 give writerIndex 30, so 30 is stored in
        // the first two bytes.
        out.setShort(startIndex, out.writerIndex() - startIndex);
    }
}
