package com.obnotro.pure.statistical;

import java.util.Map;

/**
 * One analytics backend that {@link Count} reports to.
 */
public interface Statistical {
    void onEvent(String event, Map<String, String> params);

    /** price is the store price, fbPrice the value reported to Facebook. */
    void onPurchase(boolean isFirst, String currency, String price, String fbPrice);
}
