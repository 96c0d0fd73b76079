/*
 * Starts the app. It stores the first install time, shows the splash image saved on an earlier
 * start, and asks for camera and microphone permissions while the global and splash configs load.
 * goNext runs after the config result and after the permission grant, and proceeds only once both
 * flags are set. It then opens the main page for logged-in users or those who skipped login,
 * otherwise the login page, and finishes. Refused permissions lead to a non-cancelable dialog that
 * either opens app settings, whose return asks again, or closes the screen.
 */
package com.obnotro.pure.mvvm.splash

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog
import com.obnotro.pure.R
import com.obnotro.pure.config.Constants
import com.obnotro.pure.core.AppInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.GlobalConfigResponse
import com.obnotro.pure.model.response.SplashConfigResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.login.LoginActivity
import com.obnotro.pure.mvvm.main.MainActivity
import com.obnotro.pure.permissions.Permission
import com.obnotro.pure.permissions.PermissionCallback
import com.obnotro.pure.permissions.PermissionUtil

/**
 * 启动页：拉取全局配置和闪屏配置，申请权限，然后进入主页（已登录或可跳过登录）或登录页。
 */
class SplashActivity : BaseLifecycleActivity<SplashViewModel>() {

    // 从应用设置页返回时的请求码（OpenAppSettingsAction）
    val REQ_CODE_PERMISSION = 1002

    private lateinit var mIvSplash: ImageView

    // The next screen opens once both are done; a failed config request counts as done.
    private var isConfigDone = false
    /**
     * Set only in onSucceed, so it stays false while the refusal dialog is open.
     */
    private var isPermissionDone = false

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun getViewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    override fun setViewsAndEvents() {
        mIvSplash = findViewById(R.id.iv_splash)
    }

    override fun initData(savedInstanceState: Bundle?) {
        //第一次安装时间
        if (AppInfo.installTimestamp == 0L) {
            // Set only while still 0, so it keeps the time of the very first start.
            AppInfo.installTimestamp = System.currentTimeMillis()
        }
        // The splash image saved from the last /multiple/splash/config
        if (!TextUtils.isEmpty(AppInfo.splashUrl)) {
            ImageLoader.getInstance().display(this, ImageConfig.Builder()
                .url(AppInfo.splashUrl)
                .centerCrop()
                .into(mIvSplash)
                .build())
        }
        requestPermissions()
    }

    override fun fetchData() {
        // Success and failure both mark the config as done. On failure the values saved from an
        // earlier run stay in AppInfo and Constants.
        fetchData(mViewModel.liveData, {
            saveGlobalConfig(it)
            isConfigDone = true
            goNext()
        }, {
            onError(it)
            isConfigDone = true
            goNext()
        }, false)
        // Errors here are ignored and never hold up goNext.
        fetchData(mViewModel.splashLiveData, {
            saveSplashConfig(it)
        }, {}, false)
        // The observers are registered before the requests are sent.
        mViewModel.fetGlobalConfig()
        mViewModel.getSplashConfig()
    }

    private fun saveGlobalConfig(config: GlobalConfigResponse) {
        // 服务器时间差: the server sends seconds
        AppInfo.timeDiff = System.currentTimeMillis() - config.timestamp * 1000
        Constants.AGORA_PROXY = config.agora_proxy
        Constants.VIP_TARGET = config.vipTarget
        Constants.DEFAULT_VIDEO_CALL_COST = config.videoCallCost
        Constants.PREMIUM_VIDEO_CALL_COST = config.videoCallCostPremium
        Constants.VIP_VIDEO_CALL_COST = config.videoCallCostVip
        Constants.PREMIUM_VOICE_CALL_COST = config.voiceCallCostPremium
        Constants.VIP_VOICE_CALL_COST = config.voiceCallCostVip
        Constants.VIDEO_CHAT_NEW_DISCOUNT = config.videoChatNewDiscount
        // freeze_time is in seconds
        UserManager.freezeTime = config.freezeTime * 1000
    }

    private fun saveSplashConfig(config: SplashConfigResponse) {
        // Shown from the next start on; an invalid config clears the saved image.
        if (config.valid == 1) {
            AppInfo.splashUrl = config.imageUrl
            AppInfo.splashMD5 = config.md5
            AppInfo.jumpUrl = config.jumpUrl
        } else {
            // An empty splashUrl makes initData skip the image on the next start.
            AppInfo.splashUrl = ""
            AppInfo.splashMD5 = ""
            AppInfo.jumpUrl = ""
        }
    }

    private fun requestPermissions() {
        // The same callback handles the new request made after returning from settings.
        PermissionUtil.request(this, object : PermissionCallback {
            override fun onSucceed(data: MutableList<String>) {
                isPermissionDone = true
                goNext()
            }

            override fun onFailed(data: MutableList<String>) {
                // Settings or close: the app does not go on without these permissions.
                MaterialDialog(this@SplashActivity).show {
                    title(R.string.permission_title_permission_rationale)
                    message(R.string.permission_camera_microphone_fail)
                    cancelable(false)
                    positiveButton(R.string.permission_setting_go, click = OpenAppSettingsAction(this@SplashActivity))
                    negativeButton(android.R.string.cancel, click = CloseActivityAction(this@SplashActivity))
                }
            }
        }, Permission.CAMERA_MICROPHONE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the app settings: check again
        if (requestCode == REQ_CODE_PERMISSION) {
            // Any result code counts; the new request itself finds out whether the permissions are
            // granted now.
            requestPermissions()
        }
    }

    private fun goNext() {
        // The isFinishing check stops a later call from opening the next screen a second time
        // after finish().
        if (!isConfigDone || !isPermissionDone || isFinishing) return
        // Visitors who skipped the login page go straight to the main page
        if (UserManager.isLogin || AppInfo.isSkipLogin) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            LoginActivity.startActivity(this)
        }
        finish()
    }
}
