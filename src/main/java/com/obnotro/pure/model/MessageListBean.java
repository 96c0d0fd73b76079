/*
 * One conversation-list entry read from JSON: the other user's profile, unread count, flags, and a
 * nested last message with its info. isChecked and isPremium have no JSON rename, and isChecked
 * starts false.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

public class MessageListBean {
    public String aid;
    public String name;
    public String head;
    public int gender;
    public String country;
    public String headbox;
    @SerializedName("vip_level")
    public int vipLevel;
    public int unread;
    @SerializedName("last_msg")
    public Message msg;
    public int gift_flag;
    public int status;
    public boolean isChecked = false;
    /**
     * apple_premium and is_top are read as ints, while is_customer maps to a boolean.
     */
    @SerializedName("apple_premium")
    public int isApplePremium;
    @SerializedName("is_top")
    public int isTop;
    @SerializedName("is_customer")
    public boolean isCustomer;
    public boolean isPremium;//是否是premium
    @SerializedName("high_light")
    public int propertyType;
    public int virtual_online;

    /**
     * Last message of the conversation. toUid, fromUid and timestamp match by field name; msgType,
     * msg and msgInfo are filled from msg_type, msg_body and msg_info.
     */
    public static class Message{
        public String toUid;
        public String fromUid;
        @SerializedName("msg_type")
        public int msgType;
        public long timestamp;
        @SerializedName("msg_body")
        public String msg;
        @SerializedName("msg_info")
        public MsgInfo msgInfo;

    }

    public static class MsgInfo{
        public int call_type;
        @SerializedName("high_light_str")
        public String highLightStr;
    }
}
