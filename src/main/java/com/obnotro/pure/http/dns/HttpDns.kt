/*
 * OkHttp Dns resolver that uses the address cached by HttpDnsHelper when one is returned, and
 * otherwise falls back to the system resolver for the same hostname.
 */
package com.obnotro.pure.http.dns

import android.text.TextUtils
import com.linkzhang.xloglibrary.L
import java.net.InetAddress
import okhttp3.Dns

class HttpDns : Dns{
    override fun lookup(hostname: String): List<InetAddress> {
        val ip = HttpDnsHelper.getIpByHost(hostname)
        val addressList : List<InetAddress> = if (!TextUtils.isEmpty(ip)) {
            L.d("DNS", "use http dns")
            InetAddress.getAllByName(ip).toList()
        } else {
            L.d("DNS", "use system dns")
            Dns.SYSTEM.lookup(hostname)
        }
        return addressList
    }
}
