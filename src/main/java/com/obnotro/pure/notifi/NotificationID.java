/*
 * Integer ids that NotificationControl and NotificationInfoWrap compare against and that are
 * posted as the NotificationManager id. The ids used as case labels in
 * NotificationInfoWrap.getIntent must stay distinct, or that switch will not compile.
 */
package com.obnotro.pure.notifi;

public interface NotificationID {

    /**
     * 免打扰
     */
    int DO_NOT_DISTURB_ID = 1000;
    /**
     * 主播拨打的通知,未接通通知
     */
    int MISSED_CALLS_ID = 1001;
    /**
     * 聊天消息
     */
    int CHAT_ID = 1002;
    /**
     * 禮物消息
     */
    int CHAT_GIFT_ID = 1010;
    /**
     * 视频通话的通知
     */
    int CHAT_VIDEO_ID = 1003;
    /**
     * 服务
     */
    int PUSH_SERVICE_ID = 1006;

    int CHAT_SERVICE_ID = 1007;

    /**
     * 签到 每日一次
     */
    int SIGN_ID = 1008;

    /**
     * 群聊消息
     */
    int GROUP_CHAT_ID = 1009;
    /**
     * 群聊礼物
     */
    int GROUP_GIFT_ID = 1005;

    /**
     * 惊喜福利通知
     */
    int ACTIVITY_NOTIFY_ID = 1004;
    /**
     * 钱包刷新通知
     */
    int GOLD_CHANGE_ID = 500;
    /**
     * 钱包奖励通知
     */
    int GOLD_REWARD_ID = 501;
    /**
     * 关注通知
     */
    int FOLLOW_ID = 3;

    int VIP_SVIP_ID = 1030;
}
