package com.obnotro.pure.imlib.base;

import com.obnotro.pure.imlib.listener.IMSConnectStatusListener;
import com.obnotro.pure.imlib.listener.OnEventListener;
import com.obnotro.pure.imlib.msg.ConnectionStatus;
import com.obnotro.pure.imlib.msg.MsgTimeoutTimerManager;
import com.obnotro.pure.imlib.msg.base.Message;

import java.util.Set;

/**
 * Call init with the uid, session and server list before connect, and addEventListener before
 * anything that sends, since the TCP client reads the listener without a null check. close sets a
 * closed flag that makes resetConnect do nothing until connect clears it. Heartbeat and resend
 * intervals are in milliseconds; the interval also sets the three-interval heartbeat timeout.
 */
public interface IMSClientInterface {
    /**
     * 设置连接状态监听器
     * @param imsConnectStatusListener
     */
    void setConnectStatusListener(IMSConnectStatusListener imsConnectStatusListener);

    /**
     * 初始化客户端，连接服务器所需的必要的参数
     * @param uid 用户ID
     * @param session 会话
     * @param serverUrlSet 服务器地址列表
     */
    void init(String uid, String session, Set<String> serverUrlSet);

    /**
     * 获取本次连接的会话
     * @return 本次连接会话
     */
    String getSession();

    /**
     * 发送心跳包
     */
    void sendHeartBeatMsg();

    /**
     * 获取系统时间戳
     * @return
     */
    long getSystemTimestamp();

    /**
     * 连接服务器
     */
    void connect();

    /**
     * 重新连接
     */
    void resetConnect();

    /**
     * 检查通道连接是否激活状态
     * @return true: 连接激活，false：连接未激活
     */
    boolean isActive();

    /**
     * 发送心跳超时标识
     * @return true: 心跳超时,false:心跳未超时
     */
    boolean isSendHeartBeatTimeout();

    /**
     * 连接状态变化回调
     * @param connectionStatus
     */
    void onConnectStatusCallback(ConnectionStatus connectionStatus);

    /**
     * 发送消息
     * @param requestMsg
     */
    void sendMsg(Message requestMsg, boolean needAck);

    /**
     * 获取心跳时间间隔
     * @return
     */
    int getHeartbeatInterval();

    /**
     * 添加心跳Handler
     */
    void addHeartbeatHandler();

    /**
     * 获取线程池管理
     * @return
     */
    ExecutorServiceFactory getLoopGroup();

    /**
     * 获取当前用户ID
     * @return
     */
    String getUid();

    /**
     * 设置应用状态 （前后台状态）
     * @param foreBackGroundStatus
     */
    void setAppStatus(int foreBackGroundStatus);

    /**
     * 关闭连接
     */
    void close();

    /**
     * 断开通道
     */
    void closeChannel();

    /**
     * 添加IMS事件监听器
     * @param mEventListener
     */
    void addEventListener(OnEventListener mEventListener);

    /**
     * 获取重发消息间隔时间 单位（毫秒）
     * @return
     */
    long getResendInterval();

    /**
     * 判断连接是否关闭
     * @return
     */
    boolean isClosed();

    /**
     * 获取消息超时管理器实例
     * @return
     */
    MsgTimeoutTimerManager getMsgTimeoutTimerManager();

    /**
     * 获取消息重发次数
     * @return
     */
    int getResendCount();
}
