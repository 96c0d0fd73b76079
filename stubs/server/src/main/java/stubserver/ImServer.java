// Stand-in for the app's IM server (imlib's TCPClient talks to it). Same frame as AppMsgEncoder and
// AppMsgDecoder: u16 length (itself included), u8 header length 11, i32 msgId, u16 msgType, i32
// seconds, then the protobuf body XORed with the last 16 chars of the session, except the client's
// 1001 handshake and the server's 1002 answer. Loopback only.
package stubserver;

import com.google.protobuf.MessageLite;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.AttributeKey;

final class ImServer {
    private static final AttributeKey<String> UID = AttributeKey.valueOf("stub.uid");
    private static final AttributeKey<String> SESSION = AttributeKey.valueOf("stub.session");

    private final State state;
    private final NioEventLoopGroup group = new NioEventLoopGroup(2);
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    /** What each uid sent after its handshake, in order: "1003", or "1005:msgId:msgType" for an ack (for tests). */
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(new Random().nextInt(1 << 24));
    private Channel server;

    ImServer(State state, int port) throws Exception {
        this.state = state;
        try {
            server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(0xFFFF, 0, 2, -2, 0), new Handler());
                        }
                    })
                    .bind("127.0.0.1", port).sync().channel();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    void stop() {
        if (server != null) {
            server.close().syncUninterruptibly();
        }
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        online.clear();
    }

    boolean isOnline(String uid) {
        Channel c = uid == null ? null : online.get(uid);
        return c != null && c.isActive();
    }

    List<String> received(String uid) {
        return received.getOrDefault(uid, List.of());
    }

    /** Closes uid's connection as a lost network would; false when uid isn't connected. */
    boolean drop(String uid) {
        Channel c = uid == null ? null : online.get(uid);
        if (c == null) {
            return false;
        }
        c.close();
        return true;
    }

    /** Pushes a message of the given type to uid's connection; false when uid isn't connected. */
    boolean push(String uid, int type, MessageLite body) {
        Channel c = uid == null ? null : online.get(uid);
        if (c == null || !c.isActive()) {
            return false;
        }
        send(c, ids.incrementAndGet(), type, body.toByteArray(), true);
        return true;
    }

    private ChannelFuture send(Channel c, int msgId, int type, byte[] body, boolean masked) {
        if (masked) {
            body = xor(body, c.attr(SESSION).get());
        }
        ByteBuf out = c.alloc().buffer(13 + body.length);
        out.writeShort(13 + body.length).writeByte(11).writeInt(msgId).writeShort(type)
                .writeInt((int) (System.currentTimeMillis() / 1000)).writeBytes(body);
        return c.writeAndFlush(out);
    }

    /** The app's AES.xor: the last 16 chars of the session, repeated. */
    static byte[] xor(byte[] in, String session) {
        String key = session.substring(session.length() - 16);
        byte[] pwd = key.getBytes();
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ pwd[i % key.length()]);
        }
        return out;
    }

    private final class Handler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) throws Exception {
            Channel ch = ctx.channel();
            frame.readUnsignedShort();
            int headerLength = frame.readUnsignedByte();
            int msgId = frame.readInt();
            int type = frame.readUnsignedShort();
            frame.readerIndex(2 + headerLength);
            byte[] body = new byte[frame.readableBytes()];
            frame.readBytes(body);
            if (type == 1001) {
                handshake(ch, msgId, MessageProtobuf.HandShake.parseFrom(body));
                return;
            }
            String uid = ch.attr(UID).get();
            if (uid == null) {
                return; // nothing but a handshake before a handshake
            }
            body = xor(body, ch.attr(SESSION).get());
            if (type == 1005) {
                MessageProtobuf.ClientRecvAck ack = MessageProtobuf.ClientRecvAck.parseFrom(body);
                record(uid, "1005:" + ack.getMsgId() + ":" + ack.getMsgType());
            } else {
                record(uid, String.valueOf(type));
            }
            switch (type) {
                case 1003:
                    send(ch, msgId, 1004, new byte[0], true);
                    return;
                case 1007:
                case 1009:
                case 1019:
                case 1023:
                case 1045:
                    send(ch, ids.incrementAndGet(), 1006,
                            MessageProtobuf.ServerRecvAck.newBuilder().setMsgId(msgId).build().toByteArray(), true);
                    break;
                default:
                    return; // 1005 acks of our pushes
            }
            synchronized (state) {
                if (type == 1007) {
                    state.chat(uid, MessageProtobuf.ChatMsg.parseFrom(body));
                } else if (type == 1009) {
                    state.command(uid, MessageProtobuf.ChatCommand.parseFrom(body));
                } else if (type == 1045) {
                    state.matchCommand(uid, MessageProtobuf.RealTimeMatchCommand.parseFrom(body));
                }
            }
        }

        private void record(String uid, String frame) {
            received.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(frame);
        }

        private void handshake(Channel ch, int msgId, MessageProtobuf.HandShake hs) {
            String uid;
            synchronized (state) {
                State.User u = state.bySession(hs.getSession());
                uid = u != null && u.uid.equals(hs.getUid()) ? u.uid : null;
            }
            send(ch, msgId, 1002, MessageProtobuf.HandShakeAck.newBuilder().setCode(uid != null ? 1 : 2)
                    .setMsg(uid != null ? "ok" : "session unknown").build().toByteArray(), false);
            if (uid == null) {
                return;
            }
            ch.attr(SESSION).set(hs.getSession());
            ch.attr(UID).set(uid);
            Channel old = online.put(uid, ch);
            if (old != null && old != ch && old.isActive()) {
                send(old, ids.incrementAndGet(), 1016, MessageProtobuf.Kickout.newBuilder().setCode(1)
                        .setMsg("Logged in on another device").build().toByteArray(), true)
                        .addListener(ChannelFutureListener.CLOSE);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            String uid = ctx.channel().attr(UID).get();
            if (uid != null) {
                online.remove(uid, ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
