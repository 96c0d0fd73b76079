/*
 * A plain holder that the multi-type list adapter reads through getItemType to pick the row
 * layout. The other fields are only set and read through the setters and getters, except
 * isTranslating, which callers use as a public field. Nothing is validated, so itemType and
 * msgType hold whatever the caller sets.
 */
package com.obnotro.pure.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A line of the in-call chat. itemType 1 is the local user's, 2 the other party's; msgType 1 is
 * text, 2 a gift (gname shown as gicon inside content). The timestamp identifies the line for
 * translation.
 */
public class RoomMsgItem implements MultiItemEntity {
    private int itemType;
    private int msgType;
    private String head;
    private String content;
    private long timestamp;
    private String gname;
    private String gicon;
    /**
     * Null until a translation has been stored for this line.
     */
    private String translateStr;
    private boolean translateFail;
    /**
     * A public field with no accessor, unlike every other field here.
     */
    public boolean isTranslating;

    /**
     * This value is the adapter's view type, so it must be one of the types the adapter has a
     * layout for.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGicon() {
        return gicon;
    }

    public void setGicon(String gicon) {
        this.gicon = gicon;
    }

    public String getTranslateStr() {
        return translateStr;
    }

    public void setTranslateStr(String translateStr) {
        this.translateStr = translateStr;
    }

    public boolean isTranslateFail() {
        return translateFail;
    }

    public void setTranslateFail(boolean translateFail) {
        this.translateFail = translateFail;
    }
}
