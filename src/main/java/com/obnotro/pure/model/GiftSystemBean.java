/*
 * Describes one gift as read from JSON, plus client-side fields such as isSelectGift, status and
 * position that hold list and download state. deepCopy creates a separate instance that can be
 * changed without touching the original's scalar fields.
 */
package com.obnotro.pure.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftSystemBean {
    public static final int STATUS_DOWNLOAD = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_SUCCESS = 2;

    public int rid;
    public int price;
    public int level = 0;
    public String gicon;
    public String url;
    public boolean isSelectGift = false;
    public String md5;
    public int length;
    public int status;
    public int position;
    public List<Integer> sendNum;
    @SerializedName("gnum")
    public int number;//礼物数量
    public String tagImage;
    @SerializedName("name")
    public String name;
    public int minSendNumber = 1;

    /**
     * Only rid, price, gicon, url, isSelectGift, md5, status and position are printed.
     */
    @Override
    public String toString() {
        return "GiftSystemBean{" +
                "rid=" + rid +
                ", price=" + price +
                ", gicon='" + gicon + '\'' +
                ", url='" + url + '\'' +
                ", isSelectGift=" + isSelectGift +
                ", md5='" + md5 + '\'' +
                ", status=" + status +
                ", position=" + position +
                '}';
    }

    /**
     * Copies all fifteen instance fields into a new bean. sendNum copies the List reference, so
     * changes to that list's contents show in both beans, while primitive and String fields are
     * independent.
     */
    public GiftSystemBean deepCopy() {
        GiftSystemBean bean = new GiftSystemBean();
        bean.gicon = this.gicon;
        bean.price = this.price;
        bean.rid = this.rid;
        bean.name = this.name;
        bean.url = this.url;
        bean.isSelectGift = this.isSelectGift;
        bean.md5 = this.md5;
        bean.level = this.level;
        bean.length = this.length;
        bean.status = this.status;
        bean.position = this.position;
        bean.sendNum = this.sendNum;
        bean.number = this.number;
        bean.tagImage = this.tagImage;
        bean.minSendNumber = this.minSendNumber;
        return bean;
    }
}
