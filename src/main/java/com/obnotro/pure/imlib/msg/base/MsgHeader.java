/*
 * Holds and serializes the 11-byte message header: one length byte, a 4-byte id, a 2-byte type and
 * a 4-byte timestamp in seconds. The typed constructor stamps the current time from TCPClient and
 * derives the id from it. The no-argument constructor leaves the fields zero for readHeader to
 * fill from a Netty ByteBuf.
 */
package com.obnotro.pure.imlib.msg.base;

import com.obnotro.pure.imlib.client.TCPClient;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.CodecException;

import java.util.Random;

/*
    消息头：
        长度（长度的固定长度为11） 消息标识号（ID） 消息类型 时间戳
 */
public class MsgHeader {

    private final static int HEADER_LENGTH = 11; // 消息头 11个字节
    protected int headerLength; // 消息头长度
    protected int msgId; // 消息id
    protected int msgType; // 消息类型
    protected int timestamp; // 时间戳

    //通过构造器制作消息头
    public MsgHeader(int msgType) {
        this.headerLength = HEADER_LENGTH;
        Random random = new Random();

        // Every typed header reads the clock through the TCPClient singleton, so constructing any
        // Message depends on it.
        long localTime = TCPClient.getInstance().getSystemTimestamp();

        long time = localTime / 1000;
        // The shift below keeps only the low 16 bits of this value, and the random low half ranges
        // from 0 to 65534, so two headers made in the same second can share an id.
        this.timestamp = (int) (time);

        // 消息id：秒数左移 16 位作为高位，与低 16 位的随机数做或运算合并
        this.msgId = (timestamp << 16) | (random.nextInt(0xffff) & 0xffff);
        this.msgType = msgType;


    }

    public MsgHeader() {


    }


   // 读消息头  从服务器返回的数据中获取消息头
    public void readHeader(ByteBuf buf) throws CodecException {
        this.headerLength = buf.readUnsignedByte();
        // Only lengths below 11 are rejected; after the check exactly ten more bytes are read,
        // whatever the length says.
        if (headerLength < HEADER_LENGTH) {
            throw new CodecException("header length less then {}" + HEADER_LENGTH);
        }
        this.msgId = buf.readInt();
        // Read unsigned, so type codes up to 65535 come back non-negative.
        this.msgType = buf.readUnsignedShort();
        this.timestamp = buf.readInt();
    }

    // 写消息头  通过ByteBuf来写  netty
    public void writeHeader(ByteBuf buf) {
        // writeByte and writeShort keep only the low 8 and 16 bits of their int arguments.
        buf.writeByte(headerLength);
        buf.writeInt(msgId);
        buf.writeShort(msgType);
        buf.writeInt(timestamp);
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getHeaderLength() {
        return headerLength;
    }

    @Override
    public String toString() {
        return "{msgId=" + msgId + ", msgType=" + msgType + ", timestamp=" + timestamp + "}";
    }
}
