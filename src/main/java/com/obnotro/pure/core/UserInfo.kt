/*
 * Keeps user and app state in one shared-preferences file; each property reads and writes storage
 * through a Kotpref delegate on every access.
 */
package com.obnotro.pure.core

import com.chibatching.kotpref.KotprefModel

object UserInfo : KotprefModel() {
    override val kotprefName: String = "user_info"
    /**
     * Makes each write commit synchronously, so the value is saved when the assignment returns.
     */
    override val commitAllPropertiesByDefault: Boolean
        get() = true
    var isRegister by booleanPref()
    var uid by stringPref()
    var rid by intPref()
    /**
     * An unsaved name reads as "Visitor"; birthday and gender likewise fall back to their given
     * defaults.
     */
    var name by stringPref("Visitor")
    var headUrl by stringPref()
    var birthday by stringPref("2002-01-01")
    var gold by intPref()
    var gender by intPref(1)
    var reviewData by stringPref()
    var isPremium by booleanPref()
    var session by stringPref()
    /**
     * Defaults to true until set otherwise.
     */
    var isAcceptCall by booleanPref(true)
    var pushToken by stringPref()
    var rechargedTotal by intPref()
    var random_call by intPref()
    var source by stringPref("")
    var language by stringPref()
    var languageCode by stringPref()
    var isShowAgreement by booleanPref()
    var isCustomerCare by intPref()
    var isAnonymous by intPref()
    var unget by intPref()

    var inviteCode by stringPref()
    var inviteUrl by stringPref()
    /**
     * A long, so a full timestamp fits.
     */
    var lastChatTimestamp by longPref()
    var isOver24 by booleanPref()

    //聊天充值弹窗 是否弹过
    var isShowAutoRelayDialog by booleanPref()
    var todayCharge by intPref()

    var isShowBind by intPref()

    var isFirstRecharge by booleanPref()

    var isPayUser by intPref()

    var isUploadLog by booleanPref()

    var vipLevel by intPref(0)

    var appLanguageSelect by intPref()

    var canPublishImage by booleanPref()

}
