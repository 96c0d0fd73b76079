package com.obnotro.pure.model;

/**
 * A notification to show: t is its type (a NotificationID value as text), data the raw message
 * JSON, custom the details of who and what it is about.
 */
public class NotificationInfo {
    public String t;
    public String title;
    public String body;
    public String icon;
    public String data;
    public Custom custom;

    public static class Custom {
        public String aid;
        public String name;
        public String head;
        public String title;
        public String body;
        public String cid;
        public int callType;
        public String vid;
        public String url;
        public String roomId;
    }
}
