/*
 * Serializable, Gson-mapped login result holding the user's identity, profile, session and account
 * values. The implicit no-arg constructor lets needInfo keep its default of 0 when need_info is
 * absent from the JSON.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    public String uid;
    public String name;
    public String head;
    public int gender;
    public String session;
    public int type;
    public int gold;
    public int vipLevel;
    /**
     * accept_talk and accept_voice already match their JSON keys as field names, so they need no
     * SerializedName.
     */
    public int accept_talk;

    @SerializedName("need_info")
    public int needInfo = 0;

    public int accept_voice;

    public int rid;

    @SerializedName("show_bind")
    public int showBind;


    /**
     * Leaves out session, gold, type, vipLevel, needInfo, accept_voice, rid and showBind.
     */
    @Override
    public String toString() {
        return "Login{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", head='" + head + '\'' +
                ", gender=" + gender +
                ", accept_talk=" + accept_talk +
                '}';
    }
}
