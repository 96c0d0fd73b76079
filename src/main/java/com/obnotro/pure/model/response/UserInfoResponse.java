/*
 * Serializable profile of a user as read by Gson; unlike PersonalInfoResponse, its strings have no
 * defaults and stay null when absent, while rank and is_new start at 0 and false.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;
import com.obnotro.pure.model.VideoInfo;

import java.io.Serializable;

public class UserInfoResponse implements Serializable {

    /**
     * Same value as in PersonalInfoResponse; the two are separate types, so the shared number does
     * not let one be read as the other.
     */
    private static final long serialVersionUID = -1019180344308464248L;

    public int in_block;

    public String age;

    public String name;

    public String country;

    public String aid;

    public String desc;

    public String head;


    public int status;

    public int followed;//我是否尅关注当前用户

    public int follower;//用户粉丝数

    public int gender;

    public int isFollowed;//我的粉丝数

    public int random_call;//在线的用户， 1:可以发起随机聊 0 : 不可随机聊

    public int accept_voice;//是否接受语音通话

    public int accept_talk;//是否接受视频通话

    public int star;

    @SerializedName("call_content")
    public String callContent;

    /**
     * Nested VideoInfo object read from video_info; null when that key is absent.
     */
    @SerializedName("video_info")
    public VideoInfo videoInfo;

    public String headbox;//头像框元数据ID

    public boolean isPremium;//是否是VIP会员

    @SerializedName("vip_level")
    public int vipLevel;//vip等级

    @SerializedName("host_level")
    public int anchorLevel;//主播等级

    public int rid;

    public boolean is_new = false;

    public int virtual_online;//是否为模拟卖家 1:是，0:否

    @SerializedName("apple_premium")
    public int isApplePremium;

    @SerializedName("high_light")
    public int propertyType;


    @SerializedName("top_rank")
    public int rank = 0;


    @SerializedName("translate_id")
    public String languageCode ;

    @SerializedName("translate_name")
    public String languageName;


    /**
     * Just calls Object.toString, so the output is the class name and hash code, not the field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
