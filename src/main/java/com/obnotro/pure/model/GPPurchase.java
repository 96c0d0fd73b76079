/*
 * Serializable purchase record. The constructor takes product id, package name, purchase time and
 * token. Price and currency are set afterwards through their setters, and premium_id starts as an
 * empty string.
 */
package com.obnotro.pure.model;

import java.io.Serializable;

public class GPPurchase implements Serializable {
    public String price;
    public String currency;
    public String premium_id = "";
    public String packageName;
    public String productId;
    public long purchaseTime;
    public String purchaseToken;

    public GPPurchase(String productId, String packageName,
                      long purchaseTime, String purchaseToken) {
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The text includes only package name, product id, purchase time and token; price, currency
     * and premium_id are left out.
     */
    @Override
    public String toString() {
        return "GPPurchase{" +
                ", packageName='" + packageName + '\'' +
                ", productId='" + productId + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", purchaseToken='" + purchaseToken + '\'' +
                '}';
    }
}
