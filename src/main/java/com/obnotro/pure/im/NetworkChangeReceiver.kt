/*
 * Reacts to connectivity broadcasts and calls IMClient.getInstance().onNetworkChange() only when
 * the connection has really moved: from no network to a network, between network types, to a
 * different Wi-Fi access point, or to a different mobile network. The state from the previous
 * broadcast is kept in companion fields shared by all receiver instances, so each onReceive
 * compares the current network with what the last one saw. A disconnected broadcast clears that
 * state, which makes the next connected broadcast count as a change.
 */
package com.obnotro.pure.im

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.utils.NetWorkUtils

class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        //忽略注册时收到的粘性广播
        if (isInitialStickyBroadcast) {
            return
        }
        val isNetConnected: Boolean = NetWorkUtils.isNetworkConnected(context)
        L.i("NetworkChanged", "onReceive")
        if (isNetConnected) {
            //网络连接切换
            isNetworkChanged(context)
        } else {
            // Setting lastConnected to false sends the next connected broadcast down the
            // no-network-to-network branch, whatever its type.
            lastConnected = false
            lastWifiInfo = null
            lastActiveNetworkInfo = null
        }
    }

    /**
     * 网络连接切换
     */
    fun isNetworkChanged(context: Context) {
        // When no network info is available, nothing is compared and all stored state stays as it
        // was.
        val networkInfo = NetWorkUtils.getNetworkInfo(context)
            ?: return
        // lastConnected starts true, so the first connected broadcast after start skips this
        // branch. With lastActiveNetworkInfo still null, it falls to the same-type checks, which
        // find no baseline and report a change.
        if (!lastConnected) {
            lastConnected = true
            L.e("NetworkChanged", "网络连接切换：从无网到有网")
            IMClient.getInstance().onNetworkChange()
        } else {
            if (lastActiveNetworkInfo != null && networkInfo.type != lastActiveNetworkInfo!!.type) {
                L.e("NetworkChanged", "网络类型切换")
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    val wifiManager =
                        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    // Recording the Wi-Fi connection here gives a later Wi-Fi-to-Wi-Fi broadcast a
                    // baseline for isSameWifi.
                    lastWifiInfo = wifiManager.connectionInfo
                }
                IMClient.getInstance().onNetworkChange()
                lastActiveNetworkInfo = networkInfo
                // The early return is needed because lastActiveNetworkInfo now holds the new
                // network; the same-type checks below must not run against it.
                return
            }
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                // isSameWifi replaces lastWifiInfo with the current connection on both outcomes,
                // so one move between access points is reported once.
                if (!isSameWifi(context)) {
                    L.e("NetworkChanged", "wifi之间切换")
                    IMClient.getInstance().onNetworkChange()
                }
            } else {
                // Every non-Wi-Fi type is compared as a mobile network.
                if (!isSameMobile(networkInfo)) {
                    L.e("NetworkChanged", "4G之间切换")
                    IMClient.getInstance().onNetworkChange()
                }
            }
        }
        lastActiveNetworkInfo = networkInfo
    }

    /**
     * 对比是否同一个 移动网络
     */
    private fun isSameMobile(activeNetInfo: NetworkInfo): Boolean {
        // Counts as the same network only if both extraInfo values are non-null and equal and
        // subtype and type match. A null extraInfo on either side is treated as a different
        // network.
        if (lastActiveNetworkInfo != null && lastActiveNetworkInfo!!.extraInfo != null
            && activeNetInfo.extraInfo != null && lastActiveNetworkInfo!!.extraInfo == activeNetInfo.extraInfo &&
            lastActiveNetworkInfo!!.subtype == activeNetInfo.subtype && lastActiveNetworkInfo!!.type == activeNetInfo.type
        ) {
            L.i("NetworkChanged", "Same mobile, do not NetworkChanged")
            return true
        }
        return false
    }

    /**
     * These fields are process-wide rather than per receiver. They are read and written only from
     * onReceive and its helpers.
     */
    companion object {
        //上一次网络 状态
        var lastConnected = true
        //上一次wifi信息
        var lastWifiInfo: WifiInfo? = null
        //上一次网络类型
        var lastActiveNetworkInfo: NetworkInfo? = null
        //对比是否同一个wifi
        fun isSameWifi(context: Context): Boolean {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            // A null current or previous WifiInfo counts as a different network. Otherwise BSSID,
            // SSID and networkId must all match.
            if (wifiInfo != null && lastWifiInfo != null && TextUtils.equals(
                    lastWifiInfo!!.bssid,
                    wifiInfo.bssid
                ) &&
                TextUtils.equals(lastWifiInfo!!.ssid, wifiInfo.ssid) &&
                lastWifiInfo!!.networkId == wifiInfo.networkId
            ) {
                L.i("NetworkChanged", "Same Wifi, do not NetworkChanged")
                lastWifiInfo = wifiInfo
                return true
            }
            lastWifiInfo = wifiInfo
            return false
        }
    }
}
