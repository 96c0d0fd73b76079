package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A gift won on the VIP wheel.
 */
public class GiftResponse {
    @SerializedName("gnum")
    private int number;

    public int getNumber() {
        return number;
    }
}
