/*
 * Gson model of an instant message: type, id, timestamp, a recipient read from to_uid, a text
 * body, extra VoiceMsgInfo details and a nested sender profile.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

public class IMMsgModel {
    public long timestamp;
    public int msgType;//消息类型
    public String mid;

    @SerializedName("to_uid")
    public String toUid;
    public String msgBody;
    public VoiceMsgInfo msgInfo;
    public UserInfo userInfo;

    /**
     * Static nested type; inside this file the name UserInfo refers to this class rather than the
     * app's core UserInfo.
     */
    public static class UserInfo {
        public String head;
        public String name;
        public String fromName;
        public String fromUid;
        public boolean isFollowed;
        public int fromGender;
    }
}
