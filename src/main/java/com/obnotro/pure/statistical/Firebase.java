/*
 * Forwards Count's events to Firebase Analytics, with the parameters converted to a Bundle of
 * strings.
 */
package com.obnotro.pure.statistical;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Reports to Firebase Analytics.
 */
public class Firebase implements Statistical {
    private final FirebaseAnalytics mAnalytics;

    public Firebase(Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onEvent(String event, Map<String, String> params) {
        mAnalytics.logEvent(event, Statistical.toBundle(params));
    }

    @Override
    public void onPurchase(boolean isFirst, String currency, String price, String fbPrice) {
        // A purchase goes out as a plain "purchase" event with currency, price and the
        // first-purchase flag, all as strings; isFirst true gives first = "true". fbPrice is not
        // used here.
        Bundle bundle = new Bundle();
        bundle.putString("currency", currency);
        bundle.putString("price", price);
        bundle.putString("first", String.valueOf(isFirst));
        mAnalytics.logEvent("purchase", bundle);
    }
}
