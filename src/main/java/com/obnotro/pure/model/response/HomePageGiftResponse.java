/*
 * Each entry pairs a gift icon with a count that is read from the JSON field gnum into number.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gifts a user has received (/gift/profile).
 */
public class HomePageGiftResponse {
    public List<HomePageGiftBean> list;

    public static class HomePageGiftBean {
        @SerializedName("gnum")
        public int number;
        public String gicon;
    }
}
