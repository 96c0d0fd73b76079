/*
 * Contract through which the library queries its host for client identity, clock time and network
 * availability.
 */
package com.obnotro.pure.imlib.listener;

public interface OnEventListener {
    int getVersionCode();

    int getClientSystem();

    int getStatus();

    int getScene();

    String getToken();

    String getCid();

    long getSystemTimestamp();

    boolean isNetworkAvailable();
}
