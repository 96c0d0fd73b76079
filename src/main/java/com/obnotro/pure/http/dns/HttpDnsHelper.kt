/*
 * Resolves two fixed API hosts over DNS-over-HTTPS and caches one A-record address in IPModel.
 * getIpByHost answers from that cache and returns an empty string to mean use system DNS. It calls
 * updateIp when the cache is empty, expired or near expiry. updateIp sends an asynchronous JSON
 * query on a private OkHttp client, so a fresh address only serves later calls, and
 * IPModel.isChecking marks a pending query.
 */
package com.obnotro.pure.http.dns

import android.text.TextUtils
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.http.interceptor.HttpLoggingInterceptor
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object HttpDnsHelper {
    private val okhttpClient : OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            })
            .build()
    }
    /**
     * Starts an asynchronous lookup only and returns before any result is cached.
     */
    fun preParseHost(host : String) {
        updateIp(host)
    }

    fun getHostName(url: String?): String {
        var url = url ?: return ""
        var length = url.length
        var leftIndex = 0
        var rightIndex = length - 1
        var isStartTrim = false
        // Strips characters up to and including space from both ends: first leftIndex advances,
        // then rightIndex walks back from the end.
        while (leftIndex <= rightIndex) {
            var compareChar = if (!isStartTrim) url[leftIndex] else url[rightIndex]
            var isBlank = compareChar <= ' '
            if (!isStartTrim) {
                if (!isBlank) {
                    isStartTrim = true
                } else {
                    leftIndex++
                }
            } else {
                if (!isBlank) {
                    break
                } else {
                    rightIndex--
                }
            }
        }
        url = url.subSequence(leftIndex, rightIndex + 1).toString()

        // 判断协议
        var protocolIndex: Int
        when {
            url.toLowerCase().startsWith("http://") -> {
                protocolIndex = url.indexOf("/", 8)
                url = if (protocolIndex > 7) {
                    url.substring(7, protocolIndex)
                } else {
                    url.substring(7)
                }
            }
            url.toLowerCase().startsWith("https://") -> {
                protocolIndex = url.indexOf("/", 9)
                url = if (protocolIndex > 8) {
                    url.substring(8, protocolIndex)
                } else {
                    url.substring(8)
                }
            }
            else -> {
                // Without a scheme, the text before the first '/' after index 0 is kept, so
                // "a.b/c" becomes "a.b"; with no '/' the string is unchanged.
                protocolIndex = url.indexOf("/", 1)
                if (protocolIndex > 1) {
                    url = url.substring(0, protocolIndex)
                }
            }
        }
        return url
    }

    fun getIpByHost(url : String) : String {
        return when {
            url == "api.host.example" || url == "api-test.host.example" -> {
                val hostName = getHostName(url)
                if (!TextUtils.isEmpty(IPModel.ip)) {
                    val currentTimestamp = (System.currentTimeMillis() / 1000).toInt()
                    // Times are in whole seconds. With timestamp 1000 and ttl 60, from 1060 on the
                    // cache counts as expired and empty is returned. From 1045 to 1059 a refresh
                    // starts but the cached address is still returned, and before 1045 it is
                    // returned as is.
                    if (currentTimestamp >= IPModel.ttl + IPModel.timestamp) {
                        updateIp(hostName)
                        ""
                    } else if (currentTimestamp >= IPModel.ttl + IPModel.timestamp - 15){
                        // refresh shortly before the cached record expires, still using it meanwhile
                        updateIp(hostName)
                        IPModel.ip
                    } else {
                        IPModel.ip
                    }
                } else {
                    updateIp(hostName)
                    ""
                }
            }
            else -> ""
        }
    }

    private fun updateIp(url: String) {
        // Skips when a lookup is already pending; both callbacks clear the flag.
        if (IPModel.isChecking) {
            return
        }
        IPModel.isChecking = true
        var hostName = getHostName(url)
        okhttpClient.newCall(
            Request.Builder()
                .url("https://cloudflare-dns.com/dns-query?name=$hostName&type=A")
                .addHeader("accept", "application/dns-json")
                .get().build()
        ).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                L.e("DNS", e)
                IPModel.isChecking = false
            }

            override fun onResponse(call: Call, response: Response) {
                IPModel.isChecking = false
                val dnsResponse = Convert.fromJson<DnsResponse>(response.body()?.string(), DnsResponse::class.java)
                if (dnsResponse == null || dnsResponse.Status != 0 || dnsResponse.Answer == null) {
                    L.e("DNS", "error get dns from google response=$dnsResponse")
                    return
                }
                dnsResponse.Answer.forEach {
                    // Keeps the first answer whose name starts with the host, has data and is type
                    // 1 (an A record). Its time, host, address and TTL replace the cache together.
                    if (it.name.startsWith(hostName) && !TextUtils.isEmpty(it.data) && it.type == 1) {
                        IPModel.timestamp = (System.currentTimeMillis() / 1000).toInt()
                        IPModel.host = hostName
                        IPModel.ip = it.data
                        IPModel.ttl = it.TTL
                        L.d("DNS", "success get dns from google host=${it.name} ip=${it.data}")
                        return
                    }
                }
            }

        })
    }
}
