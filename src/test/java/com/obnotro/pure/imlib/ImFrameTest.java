/*
 * Runs AppMsgEncoder and AppMsgDecoder in Netty EmbeddedChannels after setUp gives the TCPClient
 * singleton the session that the codec masks bodies with. One test encodes an ack and parses its
 * frame field by field; the other test feeds a chat frame to the decoder in two pieces.
 */
package com.obnotro.pure.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnotro.pure.imlib.client.TCPClient;
import com.obnotro.pure.imlib.decode.AppMsgDecoder;
import com.obnotro.pure.imlib.encode.AppMsgEncoder;
import com.obnotro.pure.imlib.encrpt.AES;
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage;
import com.obnotro.pure.imlib.msg.impl.SendRecvMsgAck;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

/** The IM frame: u16 length, 11-byte header, body XORed with the session's last 16 chars. */
@RunWith(RobolectricTestRunner.class)
public class ImFrameTest {
    private static final String SESSION = "token-0123456789abcdef";

    @Before
    public void setUp() {
        ((TCPClient) TCPClient.getInstance()).init("u1", SESSION, Collections.emptySet());
    }

    @Test
    public void outgoingAckIsFramedAndMasked() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel(new AppMsgEncoder());
        channel.writeOutbound(new SendRecvMsgAck(77, 1008));
        ByteBuf out = channel.readOutbound();

        // The length field equals the frame's whole size, its own 2 bytes included.
        assertEquals(out.readableBytes(), out.readUnsignedShort());
        assertEquals(11, out.readUnsignedByte());
        out.readInt();
        assertEquals(1005, out.readUnsignedShort());
        out.readInt();
        byte[] body = new byte[out.readableBytes()];
        out.readBytes(body);
        // Decoding with the same session undoes the mask, leaving plain protobuf bytes.
        MessageProtobuf.ClientRecvAck ack = MessageProtobuf.ClientRecvAck.parseFrom(AES.decode(body, SESSION));
        assertEquals(77, ack.getMsgId());
        assertEquals(1008, ack.getMsgType());
    }

    @Test
    public void incomingChatIsDecodedOnlyOnceWhole() {
        byte[] body = AES.encode(MessageProtobuf.ChatMsg.newBuilder()
                .setMsg("hi").setAid("h7").setTimestamp(1700000000).build().toByteArray(), SESSION);
        ByteBuf frame = Unpooled.buffer();
        // Length 2 + 11 + body, then the leading 11, id 42, type 1008 and a timestamp in seconds.
        frame.writeShort(2 + 11 + body.length).writeByte(11).writeInt(42).writeShort(1008).writeInt(1700000000);
        frame.writeBytes(body);

        EmbeddedChannel channel = new EmbeddedChannel(new AppMsgDecoder());
        // Nine bytes are less than one frame, so nothing is emitted. readRetainedSlice moves the
        // reader index forward, so the next write delivers only the remaining bytes, and it keeps
        // the slice alive after the channel releases it.
        channel.writeInbound(frame.readRetainedSlice(9));
        assertNull(channel.readInbound());
        channel.writeInbound(frame);
        RecvTextChatMessage msg = channel.readInbound();

        assertEquals(42, msg.getHeader().getMsgId());
        assertEquals("hi", msg.msg);
        assertEquals("h7", msg.aid);
        // The timestamp in seconds in the frame is turned into milliseconds: 1700000000 becomes
        // 1700000000000.
        assertEquals(1700000000000L, msg.timestamp);
    }
}
