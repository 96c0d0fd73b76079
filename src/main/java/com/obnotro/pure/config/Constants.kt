package com.obnotro.pure.config

import com.obnotro.pure.BuildConfig
import okhttp3.HttpUrl

/**
 * App-wide settings. The product hosts are fixed here; the Agora proxy flag, the VIP target and
 * the call costs start at these defaults and are overwritten by the splash with the values of
 * /multiple/configs (GlobalConfigResponse), so they are vars.
 */
object Constants {
    @JvmField
    val DEBUG = BuildConfig.DEBUG

    /**
     * The setting that points the app at the stand-in servers on this machine: the system property
     * `pure.server` = "host:port" of the stand-in API server, whose IM server listens on port + 1.
     * Unset (as on a device), the product hosts apply. Read on each use.
     */
    @JvmStatic
    val STUB_SERVER: String?
        get() = System.getProperty("pure.server")

    /**
     * IM server as "host:port", handed to TCPClient through UserManager.serverIp.
     */
    @JvmStatic
    val IM_URL: String
        get() = STUB_SERVER?.let { it.substringBeforeLast(':') + ":" + (it.substringAfterLast(':').toInt() + 1) }
            ?: "im.app.example:9001"

    /**
     * The address WebViewActivity loads for a page: with the setting set, a web page (http or https)
     * comes from the stand-in server over plain HTTP, keeping its path and query, as
     * HttpLoggingInterceptor does for requests. Other addresses (the payment form the store writes
     * to a file), and every address when the setting is unset, stay as they are.
     */
    @JvmStatic
    fun pageUrl(url: String): String {
        val server = STUB_SERVER?.let { HttpUrl.get("http://$it/") } ?: return url
        return HttpUrl.parse(url)?.newBuilder()?.scheme("http")?.host(server.host())?.port(server.port())?.build()
            ?.toString() ?: url
    }

    /**
     * Links on this site are app routes: WebViewActivity hands them to RouterUtil instead of
     * loading them.
     */
    const val PURE_DOMAIN = "https://app.example"

    /**
     * 1: Agora cloud proxy on (agora_proxy).
     */
    @JvmField
    var AGORA_PROXY = 0

    /**
     * Amount a user must reach to become VIP (vip_target).
     */
    @JvmField
    var VIP_TARGET = 500

    // Coins per minute (video_call_cost_coins, *_premium, *_vip, voice_call_cost_coins, ...)
    @JvmField
    var DEFAULT_VIDEO_CALL_COST = 60

    @JvmField
    var PREMIUM_VIDEO_CALL_COST = 60

    @JvmField
    var VIP_VIDEO_CALL_COST = 60

    @JvmField
    var PREMIUM_VOICE_CALL_COST = 30

    @JvmField
    var VIP_VOICE_CALL_COST = 30

    /**
     * Percent of the video price a premium user pays for a new user's call
     * (video_call_new_cost_premium_discount); 100 means no discount.
     */
    @JvmField
    var VIDEO_CHAT_NEW_DISCOUNT = 100
}
