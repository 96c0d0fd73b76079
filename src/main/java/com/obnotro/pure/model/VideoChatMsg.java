/*
 * Serializable call record with the other party's details, cid, minutes and gold counters, and
 * flags. speed, is_new, isSelfCaller and fromType start with non-zero or explicit defaults.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoChatMsg implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 2665275869755293738L;

    public int type;
    public long timestamp;        // 秒
    public String cid;
    public String aid;
    public String name;
    public int gender;
    public int rid;

    /**
     * speed starts at 62.
     */
    public int speed = 60 + 2;
    public int leftMinutes;
    public int leftGold;
    public boolean fakeCall;
    public boolean fromRecommend;

    public boolean is_new = false;
    public boolean isSelfCaller = true; //主叫是否是自己
    @SerializedName("from_type")
    public int fromType = 1;

    @Override
    public String toString() {
        // Falls back to Object's class-name-and-hash form, so no field values appear in logs.
        return super.toString();
    }
}
