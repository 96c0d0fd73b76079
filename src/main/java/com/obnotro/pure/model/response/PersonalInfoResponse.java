/*
 * Serializable user profile whose string fields start as empty text, so they stay non-null when
 * the JSON omits them; headbox and mPremiumInfo have no initializer and can be null.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalInfoResponse implements Serializable {

    /**
     * A fixed id keeps Java serialization stable across builds while the fields stay compatible;
     * UserInfoResponse declares the same number.
     */
    private static final long serialVersionUID = -1019180344308464248L;

    public String head = "";

    public String name = "";

    public String country = "";

    public String aid = "";

    public String desc = "";

    public int gender;

    public int status;

    public int gold;//金币数

    public int dollar;//钻石

    public int follower;

    public int followed;

   public  int rid;

    public String headbox;//头像框元数据ID

    public String city = "";//城市

    public String birthday ="";//生日

    public int random_call;//在线的用户， 1:可以发起随机聊 0 : 不可随机聊

    public int accept_voice;//是否接受语音通话

    public int accept_talk;//是否接受视频通话

    @SerializedName("recharged_total")
    public int rechargedTotal;

    /**
     * Read from the premiun_info key as spelled; stays null when that key is absent.
     */
    @SerializedName("premiun_info")
    public PremiumInfo mPremiumInfo;

    public boolean isPremium;

    @SerializedName("translate_id")
    public String languageCode = "";

    @SerializedName("translate_name")
    public String languageName = "";

    @SerializedName("isAnonymous")
    public int isAnonymous = 0;

    @SerializedName("vip_level")
    public int vipLevel;//vip等级

    @SerializedName("is_pay_user")
    public int isPayUser;//是否付费用户 1:是 2: 否

    @SerializedName("today_charge")
    public int todayCharge; //今天充值多少钱

    @SerializedName("is_over_24")
    public boolean isOver24; //true 24小时上传一张； false 24小时可上传多张

    @SerializedName("invite_code")
    public String inviteCode = "";

    @SerializedName("can_publish_image")
    public boolean canPublishImage;

    @SerializedName("is_customer_care")
    public int isCustomerCare;


    @SerializedName("show_bind")
    public int showBind;

    /**
     * Non-static inner class, so creating one in code needs an enclosing PersonalInfoResponse
     * instance.
     */
    public class PremiumInfo implements Serializable{

        public long start;//付费会员开始时间
        public long end;//付费会员结束时间

    }
}
