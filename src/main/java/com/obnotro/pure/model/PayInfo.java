/*
 * Gson model of one payment option: display text, picture, parameters, pmId read from pm_id, a
 * bound string and a list of limit strings.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayInfo {
    public String name;
    public String desc;
    public String param;
    public String pic;
    public int url_type;
    public int txnType;
    @SerializedName("pm_id")
    public String pmId;

    public String bound;

    public List<String> limit;
}
