/*
 * Gson body for sending a message. handle_type starts at 0; msgBody, msgType and msgInfo go out as
 * msg_body, msg_type and msg_info; aid, timestamp and mid keep their own names.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

public class SendTextBean {
    public int handle_type = 0;
    @SerializedName("msg_body")
    public String msgBody;
    @SerializedName("msg_type")
    public int msgType;
    public String aid;
    public long timestamp;
    public String mid;
    @SerializedName("msg_info")
    public VoiceMsgInfo msgInfo;
}
