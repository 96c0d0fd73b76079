/*
 * Turns one length-prefixed frame into a typed message: it reads the length, parses the header,
 * builds the bean registered for the header's type, then XOR-decodes the body with the client
 * session key unless the type is the handshake ack, whose body is used as read. A header error, an
 * unknown type or a negative body length gives null, which the base decoder does not pass on.
 */
package com.obnotro.pure.imlib.decode;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.imlib.base.IMSClientFactory;
import com.obnotro.pure.imlib.encrpt.AES;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.Message;
import com.obnotro.pure.imlib.msg.base.MsgHeader;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CodecException;

import java.util.Locale;

public class AppMsgDecoder extends AbstractMsgDecoder {

    @Override
    public Message decode(ChannelHandlerContext ctx, ByteBuf byteBuf) {
        return decode(byteBuf);
    }

    /**
     * 消息的解码
     */
    public Message decode(ByteBuf in) {
        if (in == null) {
            return null;
        }
        Message msg;
        int size = in.readUnsignedShort(); // 2个自己的长度 +（包头+包体）
        int startIndex = in.readerIndex();
        MsgHeader header = new MsgHeader();
        try {
            header.readHeader(in);
        } catch (CodecException e) {
            L.e("IM", "decode error size:" + size);
            return null;
        }
        size = size - 2; // 包头+包体的长度
        int msgType = header.getMsgType();
        msg = getMsg(msgType); //根据消息类型获取对应的bean
        if (msg == null) {
            return null;
        }
        msg.setHeader(header);  //设置头部 请求ID等各种信息
        byte[] bodyByte = null;
        // Example: a 30-byte frame with a 12-byte header leaves size 28 after the prefix and a
        // 16-byte body; a header longer than that remainder is rejected.
        int bodySize = size - header.getHeaderLength(); //消息体的长度
        if (bodySize < 0) {
            L.e("IM", String.format(Locale.ENGLISH, "decode error msgType:%d, size:%d. header.length:%d", header.getMsgType(), size, header.getHeaderLength()));
            return null;
        }
        // The header parser may not stop exactly at its declared length, so the reader jumps to
        // the body start computed from startIndex.
        int readerIndex = startIndex + header.getHeaderLength();
        try {
            in.readerIndex(readerIndex);
        } catch (Exception e) {
            L.e("IM", String.format(Locale.ENGLISH, "decode error msgType:%d, size:%d. header.length:%d", header.getMsgType(), size, header.getHeaderLength()));
        }
        bodyByte = new byte[bodySize];
        if (bodySize > 0) {
            in.readBytes(bodyByte);
        }
        if (msgType != MessageType.HANDSHAKE_ACK.getMsgType()) {
            msg.readBody(AES.decode(bodyByte, IMSClientFactory.getIMSClient().getSession()));
        }else{
            msg.readBody(bodyByte);
        }

        L.i("IM", msg.toString());
        return msg;
    }

    /**
     * Looks up the class registered for the type and creates it through its no-arg constructor; an
     * unknown type or a failed instantiation gives null.
     */
    protected Message getMsg(int msgType) {
        Class cls = MessageType.get(msgType);
        if (cls == null) {
            return null;
        }

        try {
            return (Message) cls.newInstance();
        } catch (Exception e) {
            L.e("IM", e.getMessage(), e);
        }
        return null;
    }
}
