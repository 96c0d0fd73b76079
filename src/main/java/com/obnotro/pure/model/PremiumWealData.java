/*
 * Pairs an icon resource id with a description resource id, both set by the constructor.
 */
package com.obnotro.pure.model;

public class PremiumWealData {
    public int iconResId;
    public int descResId;
    public PremiumWealData(int iconResId, int descResId) {
        this.iconResId = iconResId;
        this.descResId = descResId;
    }
}
