/*
 * Gson model of profile fields for upload, with languageCode sent as translate_id.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UploadInfo {
    public String name;
    public String country;
    public String city;
    public String head;
    public int gender;
    public List<String> banner;
    public List<Integer> index;
    public String desc;
    public String birthday;
    @SerializedName("translate_id")
    public String languageCode;
    /**
     * Marked transient, so Gson and Java serialization both skip this list; it starts empty and
     * only holds local state.
     */
    public transient List<InfoEditHeaderBean> bean = new ArrayList<>();
}
