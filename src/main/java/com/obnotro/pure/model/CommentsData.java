/*
 * Gson-mapped record with cid, aid, a list of text ids, evaluateType read from evaluate_type, and
 * a star value that defaults to 1.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsData {
    public String cid;
    public String aid;
    public int star = 1;
    @SerializedName("evaluate_type")
    public int evaluateType;
    public List<String> textId;
}
