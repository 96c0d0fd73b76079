/*
 * Gson model of a global config payload; most fields use @SerializedName, so Java names can differ
 * from the JSON keys, and call costs come in plain, premium and vip variants for both video and
 * voice.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

public class GlobalConfigResponse {

    @SerializedName("dns_type")
    public int dns;

    @SerializedName("is_show_video")
    public int isShowVideo;

    /**
     * Stays null when the key is absent, because the field has no initializer.
     */
    @SerializedName("agora_network_poor")
    public String[] agora_network_poor;

    @SerializedName("g_ver")
    public int giftVer;

    @SerializedName("timestamp")
    public long timestamp;

    /**
     * Has no annotation, so Gson reads it from the key agora_proxy exactly as spelled.
     */
    public int agora_proxy  ;


    @SerializedName("video_call_cost_coins")
    public int videoCallCost;

    @SerializedName("voice_call_cost_coins")
    public int voiceCallCost;

    @SerializedName("video_call_cost_coins_premium")
    public int videoCallCostPremium;

    @SerializedName("voice_call_cost_coins_premium")
    public int voiceCallCostPremium;

    @SerializedName("video_call_cost_coins_vip")
    public int videoCallCostVip;

    @SerializedName("voice_call_cost_coins_vip")
    public int voiceCallCostVip;


    @SerializedName("video_call_new_cost_premium_discount")
    public int videoChatNewDiscount;

    public int unread;

    //卡住提示的时间间隔 秒
    @SerializedName("freeze_time")
    public int freezeTime;

    @SerializedName("is_first_upload")
    public boolean isFirstUpload;

    @SerializedName("vip_target")
    public int vipTarget;

    @SerializedName("daily_video_reward")
    public int recordReward;

}
