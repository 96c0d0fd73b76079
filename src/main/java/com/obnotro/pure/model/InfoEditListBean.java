/*
 * Row data with a title and a value, their colors, three visibility ints and a voice time string.
 * Instances can travel by Java serialization or by Android Parcel; the Parcel constructor and
 * writeToParcel must agree on field order and types.
 */
package com.obnotro.pure.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InfoEditListBean implements Serializable, Parcelable {
    public String title;
    public String value;
    public int titleColor;
    public int valueColor;
    public int voiceVisibility;
    public int line1Visibility;
    public int line2Visibility;
    public String voiceTime;

    public InfoEditListBean() {
    }

    /**
     * Reads title and value, then the five ints from titleColor to line2Visibility, then
     * voiceTime, exactly as writeToParcel writes them; a new field must go in the same position in
     * both methods.
     */
    protected InfoEditListBean(Parcel in) {
        title = in.readString();
        value = in.readString();
        titleColor = in.readInt();
        valueColor = in.readInt();
        voiceVisibility = in.readInt();
        line1Visibility = in.readInt();
        line2Visibility = in.readInt();
        voiceTime = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<InfoEditListBean> CREATOR = new Creator<InfoEditListBean>() {
        @Override
        public InfoEditListBean createFromParcel(Parcel in) {
            return new InfoEditListBean(in);
        }

        @Override
        public InfoEditListBean[] newArray(int size) {
            return new InfoEditListBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(value);
        dest.writeInt(titleColor);
        dest.writeInt(valueColor);
        dest.writeInt(voiceVisibility);
        dest.writeInt(line1Visibility);
        dest.writeInt(line2Visibility);
        dest.writeString(voiceTime);
    }
}
