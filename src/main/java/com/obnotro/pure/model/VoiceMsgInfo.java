/*
 * Extra data attached to a chat message, filled from JSON or by one of three constructors. One
 * takes oldLevel and newLevel, one takes time, rank and reward, and one takes time only; each sets
 * only those fields and leaves the rest at their defaults.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

public class VoiceMsgInfo {

    public String name;
    public int number;//礼物数量
    public int reward_status = 0;
    public int rank;
    public int reward;
    public int oldLevel;
    public int newLevel;
    public String time;
    public int duration;//通话时长
    public int call_type;
    @SerializedName("from_uid")
    public String fromUid;
    @SerializedName("to_uid")
    public String toUid;
    public int gid;
    public int cstatus;
    public String gicon;
    public boolean isTranslating;
    public boolean isTranslateFail;
    @SerializedName("translate_text")
    public String translateStr;

   @SerializedName("high_light_str")
    public String highLightStr;

    public String gname;
    public String msgBody;

    /**
     * With no no-arg constructor, Gson creates instances without running field initializers, so
     * reward_status = 0 has no effect there; the int still reads 0 by default.
     */
    public VoiceMsgInfo(int oldLevel, int newLevel) {
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
    }

    public VoiceMsgInfo(String time, int rank, int reward) {
        this.rank = rank;
        this.reward = reward;
        this.time = time;
    }
    public VoiceMsgInfo(String time) {
        this.time = time;
    }
}
