package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /gift/send: number gifts of id rid to aid, from the screen fromType.
 */
public class SendGiftRequest {
    public int rid;
    @SerializedName("gnum")
    public int number;
    public String aid;
    @SerializedName("from_type")
    public int fromType;
}
