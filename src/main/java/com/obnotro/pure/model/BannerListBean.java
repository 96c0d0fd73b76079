/*
 * Gson-mapped, Serializable record for one banner entry; id, isPaid, isPrivate and price are
 * filled from the JSON keys img_id, has_paid, is_private and price.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerListBean implements Serializable {
    public String image;
    public String url;
    public int type;
    @SerializedName("img_id")
    public String id;

    @SerializedName("has_paid")
    public int isPaid;


    @SerializedName("is_private")
    public int isPrivate;

    @SerializedName("price")
    public int price;//价格
}
