/*
 * App-wide settings stored through Kotpref, where each property is read from and written to shared
 * preferences when accessed.
 */
package com.obnotro.pure.core

import com.chibatching.kotpref.KotprefModel

/**
 * Declared as an object, so every caller shares the same single instance and the same stored
 * values.
 */
object AppInfo : KotprefModel() {

    //跳转url
    var jumpUrl: String by stringPref()

    //启动闪屏图片 url
    var splashUrl: String by stringPref()

    //启动闪屏图片 md5
    var splashMD5: String by stringPref()

    //设备id
    var deviceId: String by stringPref()

    //强制跳转打开浏览器
    var isForce: Boolean by booleanPref(false)

    //第一次安装时间戳
    var installTimestamp: Long by longPref(0L)

    //是否跳转登陆页
    var isSkipLogin: Boolean by booleanPref(false)

    //服务器时间差
    var timeDiff: Long by longPref(0L)

    //昨天打开Banner的时间
    var yesterdayOpenTimestamp: Int by intPref(0)

    //距离00点00分的时间戳
    var latestTodayTimestamp: Int by intPref(0)
}
