/*
 * Stand-in for the Facebook SDK's app events (an outside service): events are kept nowhere and
 * sent nowhere; they are written to the local log when FacebookSdk is in debug with the
 * APP_EVENTS logging behaviour on.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        log("fb_mobile_activate_app", null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        log("fb_mobile_purchase " + purchaseAmount + " " + currency, null);
    }

    private static void log(String event, Bundle parameters) {
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d(TAG, event + (parameters == null ? "" : " " + parameters));
        }
    }
}
