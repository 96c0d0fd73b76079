package com.obnotro.pure.statistical;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends each event to every backend added at start-up (Firebase, Facebook). Event names are the
 * strings of {@link Events}.
 */
public class Count {
    /** Format with two %s: the source key and value, e.g. "vip_pop_click1_From_VIPPop". */
    public static final String vip_pop_click1 = "vip_pop_click1_%s_%s";

    private static final Count INSTANCE = new Count();
    private final List<Statistical> mStatisticals = new CopyOnWriteArrayList<>();

    public static Count getInstance() {
        return INSTANCE;
    }

    public void addStatistical(Statistical statistical) {
        mStatisticals.add(statistical);
    }

    /**
     * With args, event is a format: ("stream_status_error_%s_%s", true, false) sends
     * "stream_status_error_true_false".
     */
    public void onEvent(String event, Object... args) {
        String name = args.length == 0 ? event : String.format(Locale.ENGLISH, event, args);
        onEventParam(name, Collections.emptyMap());
    }

    public void onEventParam(String event, Map<String, String> params) {
        for (Statistical statistical : mStatisticals) {
            statistical.onEvent(event, params);
        }
    }

    public void countPaySuccess(Context context, String event, String currency, String price) {
        Map<String, String> params = new HashMap<>();
        params.put("currency", currency);
        params.put("price", price);
        onEventParam(event, params);
    }

    public static void countPurchase(Context context, boolean isFirst, String currency, String price, String fbPrice) {
        for (Statistical statistical : INSTANCE.mStatisticals) {
            statistical.onPurchase(isFirst, currency, price, fbPrice);
        }
    }
}
