/*
 * Serializable Gson model of a gift push: sender and receiver ids and names, gift id, count and
 * icon, and a toAll flag. The JSON key name fills giftShowName.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReceiveGiftPushModel implements Serializable {
     public long timestamp;
    public int device;
    public int giftid;
    public String sendId;
    public String sendName;
    public int number;//礼物数量
    @SerializedName("name")
    public String giftShowName;
    public String receiveId;
    public String receiveName;
    public String head;
    public int beans;
    public String gname;
    public String gicon;
    public boolean toAll;//是否广播
}
