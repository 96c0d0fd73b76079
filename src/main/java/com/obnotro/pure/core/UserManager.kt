/*
 * Keeps the signed-in user's process-wide state in one singleton. On first access it restores a
 * saved login, then tracks the current scene, call status, chat partner and call id. Login, host
 * and VIP flags, call prices and badge drawables are all read live from UserInfo, so they change
 * as soon as UserInfo does. The userStatus setter accepts only some transitions and sends an IM
 * heartbeat after each one it accepts.
 */
package com.obnotro.pure.core

import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.config.Constants
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.model.LoginResponse
import com.obnotro.pure.utils.DESUtils
import com.obnotro.pure.utils.PreferenceUtils

object UserManager {

    init {
        // Restore a login saved in the encrypted preference, then wipe the stored preferences
        val userInfo = PreferenceUtils.getPrefString("user_info", "")
        if (!TextUtils.isEmpty(userInfo)) {
            // Runs once, when the object is first touched; the decrypted text is parsed as JSON
            // into a LoginResponse.
            val info = DESUtils.decrypt(userInfo, "DES_KEY_PLACEHOLDER")
            val infoBean: LoginResponse? = Convert.fromJson(info, LoginResponse::class.java)
            // If parsing yields null, no login is restored and the preferences are left as they
            // are.
            if (null != infoBean) {
                UserInfo.uid = infoBean.uid
                UserInfo.session = infoBean.session
                UserInfo.isShowAgreement = true
                // Clears every stored preference, not just user_info, so the saved login is not
                // restored again on a later start.
                PreferenceUtils.clear()
            }

        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(STATUS_OFFLINE, STATUS_ONLINE, STATUS_CONNECTING, STATUS_START, STATUS_CALLING)
    annotation class UserStatus

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(SCENE_UNKNOWN, SCENE_USER_LIST, SCENE_USER_PROFILE, SCENE_USER_RECORD, SCENE_BACKGROUND)
    annotation class SCENE

    const val SCENE_UNKNOWN = 0
    const val SCENE_USER_LIST = 1
    const val SCENE_USER_PROFILE = 2
    const val SCENE_USER_RECORD = 3
    const val SCENE_BACKGROUND = -1


    const val STATUS_UNKNOWN = -1
    const val STATUS_OFFLINE = 0
    const val STATUS_ONLINE = 1
    const val STATUS_CONNECTING = 2
    const val STATUS_START = 3
    const val STATUS_CALLING = 4


    const val AUTO_REPLY_SCENE_A = 1
    const val AUTO_REPLY_SCENE_B = 6
    const val AUTO_REPLY_SCENE_C = 3

    /**
     * Only returned through getLastMsgTimestamp, and only for the chat in currentChatAid.
     */
    var lastMsgTimestamp: Long = 0
    var freezeTime = 35 * 1000

    var currentChatAid = ""
    var currentChatHead = ""
    var currentChatName = ""

    /**
     * Built again on each read; always a one-element set holding Constants.IM_URL.
     */
    val serverIp: Set<String>
        get() = setOf(Constants.IM_URL)
    private var cid = ""

    fun setCid(cid: String) {
        this.cid = cid
    }

    fun getCid(): String {
        return cid
    }

    /**
     * Starts as SCENE_BACKGROUND (-1) until a caller sets a scene.
     */
    @SCENE
    private var mUserScene = SCENE_BACKGROUND

    @UserStatus
    private var mUserStatus = STATUS_ONLINE

    @SCENE
    var userScene: Int
        get() = mUserScene
        set(value) {
            mUserScene = value
        }

    @UserStatus
    var userStatus: Int
        get() = mUserStatus
        set(value) {
            // Four kinds of change are applied: any value to START or CALLING, and CALLING or
            // START back to ONLINE. Anything else only logs, with no state change and no
            // heartbeat; e.g. ONLINE to ONLINE, or any change to OFFLINE or CONNECTING.
            L.i("VideoChat", "setUserStatus $mUserStatus--->$value")
            if (value == STATUS_START) {
                mUserStatus = value
                IMClient.getInstance().sendHeartBeat()
            } else if (value == STATUS_CALLING) {
                mUserStatus = value
                IMClient.getInstance().sendHeartBeat()
            } else if (mUserStatus == STATUS_CALLING && value == STATUS_ONLINE) {
                mUserStatus = value
                IMClient.getInstance().sendHeartBeat()
            } else if (mUserStatus == STATUS_START && value == STATUS_ONLINE) {
                mUserStatus = value
                IMClient.getInstance().sendHeartBeat()
            }
        }

    fun getLastMsgTimestamp(uid: String): Long {
        // Any other uid, including an empty one while a chat is open, gets 0.
        return if (TextUtils.equals(uid, currentChatAid)) {
            this.lastMsgTimestamp
        } else 0
    }

    fun getCallPrice(type: Int, is_new: Boolean): Int {
        var price = 0
        // Type 0 uses the video price and 1 the voice price; any other type returns 0.
        when (type) {
            0 -> price = getVideoCallPrice(is_new)
            1 -> price = getVoiceCallPrice()
        }
        return price
    }

    // Read both as a property and as isLogin() by the callers
    val isLogin: Boolean
        @JvmName("isLoginValue") get() = !TextUtils.isEmpty(UserInfo.session)

    fun isLogin(): Boolean = isLogin

    // Read both as a property and as isHost() by the callers
    val isHost: Boolean
        /**
         * Gender value 2 counts as host; getDefaultHeader treats the same value as female.
         */
        @JvmName("isHostValue") get() = UserInfo.gender == 2

    fun isHost(): Boolean = isHost

    fun isSelf(aid: String): Boolean {
        return TextUtils.equals(UserInfo.uid, aid)
    }

    // Read both as a property and as isVip() by the callers
    val isVip: Boolean
        @JvmName("isVipValue") get() = vipLevel > 0

    fun isVip(): Boolean = isVip

    fun logout() {
        // Only UserInfo is cleared; cid, the current chat fields, status and scene keep their
        // values.
        UserInfo.clear()
    }

    fun shouldShowBadge(): Boolean {
        // Passes false for isApplePremium, so the badge shows when vipLevel > 0 or the user is
        // premium.
        return shouldShowBadge(UserManager.vipLevel, UserInfo.isPremium, false);
    }

    val vipLevel: Int
        get() = UserInfo.vipLevel

    /**
     * 获取通话的价格
     */
    fun getVideoCallPrice(is_new: Boolean): Int {
        var price: Int
        // Non-premium users always pay VIP_VIDEO_CALL_COST, VIP or not. Premium VIPs pay the lower
        // of the two costs, and only premium users get the new-user percentage discount. Integer
        // division truncates it, e.g. a price of 25 with a discount of 50 gives 12.
        if (UserInfo.isPremium) {
            price = Constants.PREMIUM_VIDEO_CALL_COST
            if (isVip) {
                price = Math.min(Constants.PREMIUM_VIDEO_CALL_COST, Constants.VIP_VIDEO_CALL_COST)
            }
            if (is_new) {
                price = (price * Constants.VIDEO_CHAT_NEW_DISCOUNT) / 100
            }

        } else {
            price = Constants.VIP_VIDEO_CALL_COST
        }
        return price
    }

    fun getVoiceCallPrice(): Int {
        var price: Int
        // Same rule as the video price, but there is no new-user discount.
        if (UserInfo.isPremium) {
            price = Constants.PREMIUM_VOICE_CALL_COST
            if (isVip) {
                price = Math.min(Constants.PREMIUM_VOICE_CALL_COST, Constants.VIP_VOICE_CALL_COST)
            }
        } else {
            price = Constants.VIP_VOICE_CALL_COST
        }
        return price
    }

    fun updateGold(gold: Int) {
        UserInfo.gold = gold;
    }

    /**
     * 重置通话信息
     */
    fun resetCallingInfo() {
        // Only the call id is reset; the chat partner fields and status are untouched.
        cid = ""
    }

    val isPremium: Boolean
        get() = UserInfo.isPremium
    /**
     * 获取服务器当前时间
     */
    fun now(): Int {
        // Local milliseconds minus the AppInfo.timeDiff offset, then divided by 1000 and truncated
        // to Int seconds; e.g. 10,000 ms minus 2,500 gives 7.
        return ((System.currentTimeMillis() - AppInfo.timeDiff) / 1000).toInt()
    }

    @DrawableRes
    fun getBadge(isPremium: Boolean, isApplePremium: Boolean): Int {
        // Returns 0, meaning no drawable, when neither flag is set.
        if (isPremium || isApplePremium) {
            return R.drawable.ic_rank_premium_icon
        }
        return 0
    }

    @DrawableRes
    fun getDefaultHeader(gender: Int): Int {
        return if (gender == 2) {
            R.drawable.ic_default_header_female_round
        } else {
            R.drawable.ic_default_header_male_round
        }
    }

    @DrawableRes
    fun getVipBadge(vipLevel: Int): Int {
        // Levels 1 to 6 each map to a badge; 0, negative levels and levels above 6 fall through to
        // 0.
        if (vipLevel > 0) {
            when (vipLevel) {
                1 -> {
                    return R.drawable.ic_vip_1_badge
                }
                2 -> {
                    return R.drawable.ic_vip_2_badge
                }
                3 -> {
                    return R.drawable.ic_vip_3_badge
                }
                4 -> {
                    return R.drawable.ic_vip_4_badge
                }
                5 -> {
                    return R.drawable.ic_vip_5_badge
                }
                6 -> {
                    return R.drawable.ic_vip_6_badge
                }
            }
        }
        return 0
    }

    @DrawableRes
    fun getVipHeaderBox(vipLevel: Int): Int {
        // Same level range as getVipBadge; any other level returns 0.
        if (vipLevel > 0) {
            when (vipLevel) {
                1 -> {
                    return R.drawable.ic_vip_1_headbox
                }
                2 -> {
                    return R.drawable.ic_vip_2_headbox
                }
                3 -> {
                    return R.drawable.ic_vip_3_headbox
                }
                4 -> {
                    return R.drawable.ic_vip_4_headbox
                }
                5 -> {
                    return R.drawable.ic_vip_5_headbox
                }
                6 -> {
                    return R.drawable.ic_vip_6_headbox
                }
            }
        }
        return 0
    }

    fun shouldShowBadge(vipLevel: Int, isPremium: Boolean, isApplePremium: Boolean): Boolean {
        // True if any one of the three conditions holds.
        if (vipLevel > 0 || isPremium || isApplePremium) {
            return true
        }
        return false
    }
}
