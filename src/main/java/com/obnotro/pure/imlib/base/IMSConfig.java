package com.obnotro.pure.imlib.base;

/**
 *  参数配置
 *
 */
public class IMSConfig {
    /**
     * 重连次数
     */
    public static final int DEFAULT_RECONNECT_COUNT = 6;
    /**
     * 连接超时时间
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    /**
     *  前台心跳间隔时间
     */
    public final static int DEFAULT_HEARTBEAT_INTERVAL_FOREGROUND = 30000;
    /**
     *  后台台心跳间隔时间
     */
    public final static int DEFAULT_HEARTBEAT_INTERVAL_BACKGROUND = 31000;
    /**
     *  前台应用状态
     */
    public final static int APP_STATUS_FOREGROUND = 0;
    /**
     *  后台应用
     */
    public final static int APP_STATUS_BACKGROUND = -1;
    /**
     *  重发消息次数
     */
    public final static int DEFAULT_RESEND_COUNT = 4;
    /**
     *  重发消息超时间隔，单位：毫秒
     */
    public final static int DEFAULT_RESEND_INTERVAL = 5*1000;

    /**
     * 上报服务器发送消息成功
     */
    public final static int DEFAULT_REPORT_SERVER_SEND_MSG_SUCCESSFUL = 1;
    /**
     * 上报服务器发送消息失败
     */
    public final static int DEFAULT_REPORT_SERVER_SEND_MSG_FAILURE = 0;

    /**
     *  服务器ID
     */
    public static final String SERVER_ID = "10000";
    /**
     * 重连基础延时时间
     */
    public static final int DEFAULT_RECONNECT_BASE_DELAY_TIME = 2;
    /**
     * 数据包最大长度（64K）
     */
    public static final int MAX_CONTENT_LENGTH = 64*1024;

}
