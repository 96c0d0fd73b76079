// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.emoticon;

/** One key of the emoticon panel. */
public class EmoticonBean {
    public static final long EVENT_TYPE_NORMAL = 0;
    public static final long EVENT_TYPE_DEL = 1;
    public static final long EVENT_TYPE_BLANK = 2;

    private final long eventType;
    private final String iconUri;
    private final String tag;

    public EmoticonBean(long eventType, String iconUri, String tag) {
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.tag = tag;
    }

    public long getEventType() {
        return eventType;
    }

    public String getIconUri() {
        return iconUri;
    }

    /** The text the key types. */
    public String getTag() {
        return tag;
    }
}
