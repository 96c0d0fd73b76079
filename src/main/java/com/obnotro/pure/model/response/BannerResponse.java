/*
 * Gson model for one banner entry, mapping the activity_id, jump_url and img_url JSON keys onto
 * differently named fields.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

public class BannerResponse {

    @SerializedName("activity_id")
    public int id;

    public String name;

    @SerializedName("jump_url")
    public String targetUrl;


    @SerializedName("img_url")
    public String imgUrl;

    public int sort;
    public int status;

}
