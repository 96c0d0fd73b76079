package com.obnotro.pure.statistical;

import android.os.Bundle;

import java.util.Map;

/**
 * One analytics backend that {@link Count} reports to.
 */
public interface Statistical {
    void onEvent(String event, Map<String, String> params);

    /** price is the store price, fbPrice the value reported to Facebook. */
    void onPurchase(boolean isFirst, String currency, String price, String fbPrice);

    /** The event's parameters as the backends' SDKs take them. */
    static Bundle toBundle(Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet()) {
            bundle.putString(param.getKey(), param.getValue());
        }
        return bundle;
    }
}
