/*
 * Forwards Count's events to a Facebook App Events logger created once per instance, with the
 * parameters converted to a Bundle of strings.
 */
package com.obnotro.pure.statistical;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * Reports to Facebook App Events.
 */
public class FbCount implements Statistical {
    private final AppEventsLogger mLogger;

    public FbCount(Context context) {
        mLogger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void onEvent(String event, Map<String, String> params) {
        mLogger.logEvent(event, Statistical.toBundle(params));
    }

    @Override
    public void onPurchase(boolean isFirst, String currency, String price, String fbPrice) {
        // Reports fbPrice, not price, and ignores isFirst. new BigDecimal throws on a non-numeric
        // string, and Currency.getInstance throws on an unknown ISO 4217 code.
        mLogger.logPurchase(new BigDecimal(fbPrice), Currency.getInstance(currency));
    }
}
