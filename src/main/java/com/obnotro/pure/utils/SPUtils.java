package com.obnotro.pure.utils;

import android.content.Context;

/**
 * Plain key/value settings in the "sp_utils" preferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "sp_utils";
    /** Uplink qualities that count as a poor network for the call, e.g. "4,5,6". */
    public static final String AGORA_NETWORK_POOR = "agora_network_poor";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
