/*
 * Gson body pairing an operation code, sent as act_type, with the list of aid strings it applies
 * to.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteMessageBody {
    @SerializedName("act_type")
    public int type;
    public List<String> aids;

    public DeleteMessageBody(int type, List<String> aids) {
        this.type = type;
        this.aids = aids;
    }
}
