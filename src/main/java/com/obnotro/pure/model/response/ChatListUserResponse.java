/*
 * One row of the chat user list, usable in a multi-type list adapter because getItemType returns
 * the plain itemType field.
 */
package com.obnotro.pure.model.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class ChatListUserResponse implements MultiItemEntity {

    public String aid;

    public String name;

    public String head;

    public int gender;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Defaults to 0 unless set; this is the value getItemType reports.
     */
    public int itemType;

    public String tag;

    public boolean is_new;

    public boolean is_top;

    public boolean isPremium;//是否是VIP会员

    @SerializedName("host_level")
    public int anchorLevel;//主播等级

    public int m_left;

    public int status;

    public int callType;

    public int virtual_online;
}
