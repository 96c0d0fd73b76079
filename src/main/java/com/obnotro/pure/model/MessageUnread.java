/*
 * Gson model of unread counts: general, calls, custom_unread and sys_notify.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

public class MessageUnread {
    public int unread;
    public int calls;
    @SerializedName("custom_unread")
    public int customerCareUnread;
    @SerializedName("sys_notify")
    public int sysNotifyUnread;
}
