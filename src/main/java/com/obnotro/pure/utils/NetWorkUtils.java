/*
 * Reads the active network from ConnectivityManager. isNetworkConnected is false both when there
 * is no network and when one exists but is not connected.
 */
package com.obnotro.pure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    /** The active network, or null when there is none. */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
