/*
 * A process-wide TCP instant-messaging client built on Netty that owns one channel and reopens it
 * from a background task. connect, setAppStatus and a send with no channel all go through
 * resetConnect. resetConnect marks the client as connecting and hands a ConnectRunnable to the
 * boss pool of ExecutorServiceFactory. That task builds a fresh Bootstrap, walks the server URLs
 * with backoff and reports each state through onConnectStatusCallback, where a CONNECTED report
 * sends a handshake tracked by MsgTimeoutTimerManager. The volatile isClosed and isConnecting
 * flags are shared between caller threads and the connect task, and close sets isClosed so the
 * connect loops end.
 */
package com.obnotro.pure.imlib.client;

import android.text.TextUtils;
import android.util.Log;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.imlib.base.ExecutorServiceFactory;
import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.handler.HeartbeatSendHandler;
import com.obnotro.pure.imlib.listener.IMSConnectStatusListener;
import com.obnotro.pure.imlib.listener.OnEventListener;
import com.obnotro.pure.imlib.msg.ConnectionStatus;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.MsgTimeoutTimerManager;
import com.obnotro.pure.imlib.msg.base.Message;
import com.obnotro.pure.imlib.msg.impl.HandShakeMsg;
import com.obnotro.pure.imlib.msg.impl.HeartBeatMsg;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.obnotro.pure.imlib.base.IMSConfig.APP_STATUS_BACKGROUND;
import static com.obnotro.pure.imlib.base.IMSConfig.APP_STATUS_FOREGROUND;
import static com.obnotro.pure.imlib.base.IMSConfig.DEFAULT_CONNECT_TIMEOUT;
import static com.obnotro.pure.imlib.base.IMSConfig.DEFAULT_HEARTBEAT_INTERVAL_BACKGROUND;
import static com.obnotro.pure.imlib.base.IMSConfig.DEFAULT_HEARTBEAT_INTERVAL_FOREGROUND;
import static com.obnotro.pure.imlib.base.IMSConfig.DEFAULT_RECONNECT_BASE_DELAY_TIME;
import static com.obnotro.pure.imlib.base.IMSConfig.DEFAULT_RECONNECT_COUNT;
import static com.obnotro.pure.imlib.base.IMSConfig.DEFAULT_RESEND_COUNT;
import static com.obnotro.pure.imlib.base.IMSConfig.DEFAULT_RESEND_INTERVAL;

public class TCPClient implements IMSClientInterface {

    /**
     * Last URL a connection was attempted on. When more than one URL is configured, connectServer
     * skips it on the next pass, so retries rotate to another server.
     */
    private String mCurrentUrl;
    /**
     * Base of the exponential backoff in connectServer: the wait after the count-th attempt is
     * this value raised to count, e.g. 2^3 = 8.
     */
    private int reconnectInterval = DEFAULT_RECONNECT_BASE_DELAY_TIME;
    /**
     * 客户端实例
     */
    private static TCPClient instance;
    /**
     * 连接通道
     */
    private Channel channel;
    /**
     * Rebuilt by initBootstrap on every connect pass; its event loop group is shut down before it
     * is replaced and in close.
     */
    private Bootstrap bootstrap;
    /**
     * Keeps resetConnect from starting a second ConnectRunnable. It is set before the task is
     * queued and cleared in the task's finally block or in close.
     */
    private volatile boolean isConnecting;

    /**
     * Set by close and cleared by connect or by a switch to the foreground; the connect task polls
     * it to stop retrying.
     */
    private volatile boolean isClosed;
    /**
     * 服务连接列表
     */
    private Set<String> serverUrl;
    /**
     * 当前用户Id
     */
    private String uid;
    /**
     * 会话
     */
    private String session;
    /**
     *  is connected
     */
    private boolean isConnected;

    /**
     * 连接超时时间
     */
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

    /**
     *  心跳间隔
     */
    private int heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL_FOREGROUND;

    private int foregroundHeartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL_FOREGROUND;
    /**
     * Swapped into heartbeatInterval by setAppStatus when the app moves to the background.
     */
    private int backgroundHeartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL_BACKGROUND;
    /**
     * 应用状态（0 前台 -1 后台）
     */
    private int appStatus = APP_STATUS_FOREGROUND;
    /**
     * 消息重发管理器
     */
    private MsgTimeoutTimerManager msgTimeoutTimerManager;

    /**
     * 重发消息次数
     */
    private int resendCount = DEFAULT_RESEND_COUNT;
    /**
     * 重发消息时间间隔 单位：毫秒，5秒
     */
    private int resendInterval = DEFAULT_RESEND_INTERVAL;

    /**
     *  连接状态监听器
     */
    private IMSConnectStatusListener mConnectStatusListener;
    /**
     * 线程池管理
     */
    private ExecutorServiceFactory loopGroup;
    /**
     * 每个地址的重连次数
     */
    private int reconnectCount = DEFAULT_RECONNECT_COUNT;
    /**
     * 上次发送心跳消息时间
     */
    private int mLastSendHeartbeatTime;

    /**
     * 事件监听
     */
    private OnEventListener mEventListener;
    /**
     * 网络是否可用，没有事件监听器时视为不可用
     */
    private boolean isNetworkAvailable() {
        if(mEventListener != null) {
            return mEventListener.isNetworkAvailable();
        }
        return false;
    }

    //Synchronous lazy loading singleton
    public static IMSClientInterface getInstance() {
        // Double-checked locking: the unlocked test skips the class lock once the instance exists,
        // and the second test stops two threads that both saw null from each creating a client.
        if (instance == null) {
            synchronized(TCPClient.class) {
                if (instance == null) {
                    instance = new TCPClient();
                }
            }
        }

        return instance;
    }
    /**
     * 私有构造函数
     */
    private TCPClient() {
        msgTimeoutTimerManager = new MsgTimeoutTimerManager(this);
        loopGroup = new ExecutorServiceFactory();
        // 事先初始化boss线程池（保证线程池只初始化一次）
        loopGroup.initBossLoopGroup();
    }
    /**
     * 设置连接状态监听器
     * @param mConnectStatusListener
     */
    public void setConnectStatusListener(IMSConnectStatusListener mConnectStatusListener) {
        this.mConnectStatusListener = mConnectStatusListener;
    }

    /**
     * 初始化客户端
     * @param uid
     * @param session
     * @param serverUrlSet
     */
    public void init(String uid,String session, Set<String> serverUrlSet) {
        // Only stores the values, so connect must be called afterwards. connectServer reads
        // serverUrl on every pass, so a later init affects the next attempt.
        this.serverUrl = serverUrlSet;
        this.uid = uid;
        this.session = session;
    }

    /**
     * 获取本次连接的会话
     * @return 本次连接会话
     */
    public String getSession() {
        return session;
    }

    /**
     * 发送心跳包
     */
    public void sendHeartBeatMsg(){
        // Carries the current heartbeatInterval and the fields supplied by the listener. needAck
        // is false, so it is never registered with the timeout manager.
        HeartBeatMsg msg = new HeartBeatMsg(mEventListener.getCid(),mEventListener.getStatus(),getHeartbeatInterval(),mEventListener.getScene());
        sendMsg(msg, false);
    }
    /**
     * 获取系统时间戳
     * @return
     */
    public long getSystemTimestamp() {
        if(mEventListener != null) {
            return mEventListener.getSystemTimestamp();
        }
        // Without an event listener the timestamp falls back to 0.
        return 0;
    }

    /**
     * 获取线程池管理
     * @return
     */
    public ExecutorServiceFactory getLoopGroup() {
        return loopGroup;
    }

    /**
     * 获取当前用户ID
     * @return
     */
    public String getUid() {
        return uid;
    }
    /**
     * 发送消息
     * @param requestMsg
     */
    public void sendMsg(Message requestMsg, boolean needAck){
        if(requestMsg == null) {
            L.i("IM", "发送消息失败，消息为空\tmessage=" + requestMsg);
            return;
        }
        // With no channel the message is neither written nor stored; the only effect is a
        // reconnect request.
        if(channel == null) {
            L.i("IM", "发送消息失败，channel为空\tmessage=" + requestMsg);
            resetConnect();
            return;
        }
        // Heartbeats record their header timestamp, which isSendHeartBeatTimeout later compares
        // with the clock in seconds.
        if(requestMsg.getMsgType() == MessageType.HEARTBEAT.getMsgType()) {
            mLastSendHeartbeatTime = requestMsg.getHeader().getTimestamp();
        }
        // Registered before the write, so an entry exists even if the write throws; the catch
        // below removes it only when the network is unavailable.
        if(needAck) {
            msgTimeoutTimerManager.add(requestMsg);
        }

        try {
            channel.writeAndFlush(requestMsg);
        } catch (Exception e) {
            if(!isNetworkAvailable()){
                msgTimeoutTimerManager.removeById(requestMsg.getHeader().getMsgId());
            }
            L.i("IM","发送消息失败，reason:" + e.getMessage() + "\tmessage=" + requestMsg);
        }
    }
    /**
     * 重连
     */
    public void resetConnect() {
        L.i("IM","resetConnect isClosed=" + isClosed + ",isConnecting=" + isConnecting);
        // In the background, three heartbeat intervals without a send closes the client instead of
        // reconnecting. connect, or a switch back to the foreground, clears isClosed again.
        if(appStatus == APP_STATUS_BACKGROUND && isSendHeartBeatTimeout()) {
            // 后台发送心跳超时 关闭连接
            L.i("IM","后台发送心跳超时，不重新连接");
            close();
            return;
        }
        // The flags are checked once without the lock and again under it, so concurrent callers
        // start at most one ConnectRunnable.
        if(!isClosed && !isConnecting) {
            synchronized (TCPClient.this) {
                if(!isClosed && !isConnecting) {
                    setConnecting(true);
                    // The old channel is closed before the task runs; otherwise the task's first
                    // isActive check would report the stale connection as connected.
                    closeChannel();
                    loopGroup.execBossTask(new ConnectRunnable());
                }
            }
        }
    }

    public void connect(){
        // isClosed must be cleared first, because resetConnect does nothing while the client is
        // closed.
        isClosed = false;
        // Does nothing only while the channel is connected and still active.
        if(!isConnected || !isActive()) {
            resetConnect();
        }
    }

    /** 连接状态监听 **/
    public void onConnectStatusCallback(ConnectionStatus status) {
        if(mConnectStatusListener != null) {
            mConnectStatusListener.onChanged(status);
        }
        // Only CONNECTED and TOKEN_INCORRECT change client state. TOKEN_INCORRECT closes the
        // client, which sets isClosed and ends the connect loop. Every other status is only
        // forwarded to the listener.
        if(status.getValue() == ConnectionStatus.CONNECTED.getValue()) {
            // 发送握手消息
            HandShakeMsg handShakeMsg = new HandShakeMsg(uid, mEventListener != null ? mEventListener.getToken() : "", mEventListener.getVersionCode(), mEventListener.getClientSystem());
            // needAck is true, so the handshake is tracked by the timeout manager like any other
            // acknowledged message.
            sendMsg(handShakeMsg, true);
            // Only close clears this flag, so connect also checks isActive to notice a dropped
            // channel.
            isConnected = true;
        }else if(status.getValue() == ConnectionStatus.TOKEN_INCORRECT.getValue()) {
            //登录信息不正确，不在重新连接
            close();
        }
    }

    /**
     * 检查通道连接是否激活状态
     * @return true: 连接激活，false：连接未激活
     */
    public boolean isActive() {
        return channel != null && channel.isActive();
    }

    /**
     * 添加事件监听器
     * @param mEventListener
     */
    public void addEventListener(OnEventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * 发送心跳超时标识
     * @return true: 心跳超时,false:心跳未超时
     */
    public boolean isSendHeartBeatTimeout() {
        // Example with the foreground interval of 30000 ms: the threshold is 30000*3/1000 = 90, so
        // this is true once 90 or more seconds have passed since the stored timestamp, read as
        // epoch seconds. While no heartbeat has been sent the stored value is 0, and the check is
        // true.
        long time = System.currentTimeMillis()/1000-mLastSendHeartbeatTime;
        return time >= (heartbeatInterval*3)/1000;
    }

    /**
     * 连接服务器线程类
     */
    private class ConnectRunnable implements Runnable{

        @Override
        public void run() {
            try {
                loopGroup.destroyWorkLoopGroup();
                // Loops until a connection succeeds, connectServer reports no usable server, or
                // close sets isClosed.
                while (!isClosed) {
                    // A channel that is already active is reported as connected without opening a
                    // new one.
                    if(isActive()) {
                        //如果连接为true，发送连接成功状态
                        onConnectStatusCallback(ConnectionStatus.CONNECTED);
                        return;
                    }
                    //重连前，先判断网络是否可用
                    if (!isNetworkAvailable()) {
                        try {
                            // Without network the task polls every 2 s and reports
                            // NETWORK_UNAVAILABLE each time, leaving the bootstrap untouched.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        onConnectStatusCallback(ConnectionStatus.NETWORK_UNAVAILABLE);
                        continue;
                    }
                    onConnectStatusCallback(ConnectionStatus.CONNECTING);
                    try {
                        // Each pass shuts down the previous bootstrap's event loop group. The
                        // finally clears the field even if shutdown throws, so initBootstrap
                        // starts from null.
                        if(bootstrap != null) {
                            bootstrap.group().shutdownGracefully();
                        }
                    } finally {
                        bootstrap = null;
                    }
                    initBootstrap();
                    //连接服务器
                    int ret = connectServer();
                    // Outcome codes from connectServer: 0 means connected, 1 means no candidate
                    // connected, and -1 means there is no server list or the client is closed.
                    if (ret == 0) {
                        onConnectStatusCallback(ConnectionStatus.CONNECTED);
                        return;
                    } else if (ret == 1){
                        onConnectStatusCallback(ConnectionStatus.DISCONNECTED);
                        try {

                            // After a failed pass the task waits 15 s. The next pass then rebuilds
                            // the bootstrap and tries a URL other than mCurrentUrl.
                            Thread.sleep(1000 * 15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // reconnect
                    } else if(ret == -1) {
                        //没有可用的服务器地址或连接已关闭，不再重新连接
                        return;
                    }
                }
            } finally {
                // Clearing the flag on every exit, including an exception, lets resetConnect start
                // a new task later.
                setConnecting(false);
            }

        }

        /**
         * 连接服务器方法
         * @return 0：成功 1：连接失败 -1：没有服务器地址或连接已关闭
         */
        private int connectServer() {
            // A null or empty set ends the task with no retry.
            if (serverUrl == null || serverUrl.size() == 0) {
                return -1;
            }
            Iterator<String> iterator = serverUrl.iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                if(!TextUtils.isEmpty(mCurrentUrl)) {
                    // A single URL is retried, but among several the last one used is skipped.
                    // Example: with the set {A, B} and mCurrentUrl A, only B is tried on this
                    // pass.
                    if(TextUtils.equals(url,mCurrentUrl) && serverUrl.size() != 1) {
                        continue;//跳过当前连接，连接下一个url
                    }
                }
                // 判断url是否合法
                String[] ipPort = url.split(":");
                // Only host:port with exactly one colon is accepted, so IPv6 literals and URLs
                // with a scheme are skipped.
                if (ipPort.length != 2) {
                    continue;
                }
                mCurrentUrl = url;
                // count runs from 1 to reconnectCount (6) and is the backoff exponent.
                for (int count = 1; count <= reconnectCount; count++) {
                    if (isClosed) {
                        return -1;
                    }

                    try {
                        if (!isNetworkAvailable()) {
                            // Without network the wait is reconnectInterval^count milliseconds,
                            // e.g. 2^3 = 8 ms at count 3, and then the next count is tried.
                            Thread.sleep((long) Math.pow(reconnectInterval, count));
                            continue;
                        }
                        L.i("IM","连接服务器 count=" + count + " url=" + mCurrentUrl + " now=" + System.currentTimeMillis());
                        try {
                            // sync blocks this thread until the connect completes or fails within
                            // CONNECT_TIMEOUT_MILLIS; any failure becomes a null channel.
                            channel = bootstrap.connect(ipPort[0], Integer.valueOf(ipPort[1])).sync().channel();
                        }catch (Exception e) {
                            channel = null;
                        }
                        // A failed connect sleeps reconnectInterval^count seconds, e.g. 2 s at
                        // count 1, and then returns 1 at once. Later counts of this loop are
                        // therefore reached only through the no-network branch.
                        if (channel == null) {
                            // 连接失败后等待 reconnectInterval^count 秒
                            Thread.sleep((long)(Math.pow(reconnectInterval, count)*1000));
                            return 1;
                        }
                        // close may have run during the connect, so the new channel is closed
                        // instead of being reported.
                        if (isClosed) {
                            closeChannel();
                            return -1;
                        }
                        return 0;
                    } catch (InterruptedException e) {
                        // An interruption closes the client; run then sees isClosed after the
                        // returned 1 and the loop ends.
                        close();
                        return 1;
                    }
                }
            }
            // Reached when every URL was skipped, was invalid or used up its counts.
            return 1;
        }
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void addHeartbeatHandler() {
        // A live channel is needed because the handlers are added to its pipeline.
        if(channel == null || !channel.isActive() || channel.pipeline() == null) {
            return;
        }
        try {
            // Existing handlers are removed before new ones are added. A repeated call, e.g. after
            // setAppStatus changes the interval, replaces them instead of failing on a duplicate
            // name.
            if (channel.pipeline().get("IdleStateHandler") != null) {
                channel.pipeline().remove("IdleStateHandler");
            }
            //通信空闲检测
            channel.pipeline().addFirst("IdleStateHandler", new IdleStateHandler(heartbeatInterval * 3, heartbeatInterval, 0, TimeUnit.MILLISECONDS));
            // The IdleStateHandler placed first signals reader idle after three intervals and
            // writer idle after one, with all-idle off. At 30000 ms that is 90000 ms and 30000 ms.
            if (channel.pipeline().get("HeartbeatSendHandler") != null) {
                channel.pipeline().remove("HeartbeatSendHandler");
            }
            // HeartbeatSendHandler goes in front of the MessageHandler name registered by
            // TCPChannelInitHandler; if that handler is absent, none is added.
            if (channel.pipeline().get("MessageHandler") != null) {
                channel.pipeline().addBefore("MessageHandler", "HeartbeatSendHandler", new HeartbeatSendHandler(this));
            }
            // Sends a heartbeat carrying the new interval right after the handlers change.
            HeartBeatMsg msg = new HeartBeatMsg(mEventListener.getCid(),mEventListener.getStatus(),heartbeatInterval,mEventListener.getScene());
            sendMsg(msg, false);
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("IM","添加心跳消息管理handler失败，reason："+e.getMessage());
        }
    }

    public void setAppStatus(int foreBackGroundStatus) {
        // A repeated call with the same status does nothing.
        if(foreBackGroundStatus != appStatus) {
            this.appStatus = foreBackGroundStatus;
            // A return to the foreground with a dead channel reopens the client, even one closed
            // by a background heartbeat timeout, instead of adjusting heartbeats.
            if(!isActive() && appStatus == APP_STATUS_FOREGROUND) {
                L.i("IM","check channel active=false reconnect");
                heartbeatInterval = foregroundHeartbeatInterval;
                isClosed = false;
                resetConnect();
                return;
            }
            if (appStatus == APP_STATUS_FOREGROUND) {
                heartbeatInterval = foregroundHeartbeatInterval;
            } else if (appStatus == APP_STATUS_BACKGROUND) {
                heartbeatInterval = backgroundHeartbeatInterval;
            }
            // Reinstalls the idle handlers so the new interval takes effect. A status other than 0
            // or -1 is stored but keeps the old interval.
            addHeartbeatHandler();
        }
    }

    /**
     * 关闭调整IMS连接
     */
    public void close() {
        // Only the first call after the client was opened does the teardown.
        if(isClosed) {
            return;
        }
        // isClosed is set before the teardown so the connect task and connectServer stop at their
        // next check.
        isClosed = true;
        isConnected = false;
        try {
            // Each teardown step has its own try, so one failure does not skip the rest.
            closeChannel();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(bootstrap != null) {
                bootstrap.group().shutdownGracefully();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(loopGroup != null) {
                loopGroup.destroy();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The references are dropped and the connecting flag cleared even if a step threw.
            setConnecting(false);
            channel = null;
            bootstrap = null;
        }
    }

    /**
     * 关闭连接通道
     */
    public void closeChannel() {
        try {
            if(channel != null) {
                // The channel's event loop is also shut down, because each bootstrap created a
                // one-thread group for it.
                channel.close();
                channel.eventLoop().shutdownGracefully();
            }
        }catch (Exception e) {
            e.printStackTrace();
            L.i("IM","关闭channel出错，reason:"+e.getMessage());
        }finally {
            // The field is cleared even when closing fails, so isActive reports false afterwards.
            channel = null;
        }
    }

    /**
     * 实例化实体类
     */
    private void initBootstrap() {
        // One thread serves the single connection. A new group is created on every pass and shut
        // down by the next pass or by close.
        EventLoopGroup work = new NioEventLoopGroup(1);
        bootstrap = new Bootstrap();
        bootstrap.group(work);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        // connectTimeout (10000 ms) bounds how long the sync connect in connectServer blocks.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS,connectTimeout);
        // TCPChannelInitHandler receives this client so that MessageHandler can call back into it.
        bootstrap.handler(new TCPChannelInitHandler(this));
    }

    /**
     * 获取重发消息间隔时间 单位（毫秒）
     * @return
     */
    public long getResendInterval() {
        return resendInterval;
    }

    /**
     * 判断连接是否关闭
     * @return
     */
    public boolean isClosed() {
        return isClosed;
    }

    public MsgTimeoutTimerManager getMsgTimeoutTimerManager() {
        return msgTimeoutTimerManager;
    }

    public int getResendCount() {
        return resendCount;
    }

    private void setConnecting(boolean isConnecting) {
        this.isConnecting = isConnecting;
    }
}
