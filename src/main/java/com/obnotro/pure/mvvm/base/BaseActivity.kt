/*
 * Base screen that subclasses build on. onCreate applies the app language, lets the subclass style
 * the status bar, inflates the layout from getLayoutId, wires an optional toolbar, calls
 * initViews, and only then registers with the default EventBus, which onDestroy unregisters. While
 * registered, each instance handles forced-offline and session-error events on the main thread: a
 * few listed screens log out or ask the user, and every other screen just finishes. The title
 * setters write into a separate toolbar TextView rather than the action bar title.
 */
package com.obnotro.pure.mvvm.base

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.core.App
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.event.ForcedOfflineEvent
import com.obnotro.pure.event.SessionErrorEvent
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.mvvm.login.LoginActivity
import com.obnotro.pure.mvvm.main.MainActivity
import com.obnotro.pure.mvvm.splash.SplashActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.AppLanguageUtil
import com.obnotro.pure.utils.DrawableUtils
import com.obnotro.pure.utils.FileUtils
import com.obnotro.pure.widgets.dialog.DialogFactory

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity() {

    private var mIsDialogShow = false //会话标示过期弹框是否已弹出，用于同时收到多个会话过期事件时，只弹出一次
    private var mLoadingDialog: DialogFragment? = null
    /**
     * Runs before setContentView, so subclasses can change window or status-bar settings before
     * the layout is inflated.
     */
    open fun initStatusBar() {}

    abstract fun getLayoutId(): Int


    private var mToolbar: Toolbar? = null
    private var mToolbarTitleTxt: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before the layout is inflated, so inflated views pick up resources for the
        // chosen language.
        AppLanguageUtil.changeLanguage(this)
        L.d("Lifecycle", "${javaClass.simpleName} onCreate")
        initStatusBar()
        setContentView(getLayoutId())
        initToolBar()
        initViews(savedInstanceState)
        // Registered after the views exist and kept until onDestroy, so stopped screens in the
        // back stack also receive these events and finish.
        EventBus.getDefault().register(this)
    }

    /**
     * 收到强制下线事件
     * MainActivity收到：弹出强制登出对话框，用户点击确定键后登出，并关闭主页
     * 其他Activity收到：直接关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ForcedOfflineEvent) {
        // Only the main screen asks the user; it finishes after the user presses OK.
        if (this is MainActivity) {
            val msg = event.msg
            showForcedOfflineDialog(msg)
        } else {
            finish()
        }
    }


    /**
     * Set once per instance, so repeated session-error events on the same screen do not log out or
     * show the dialog again.
     */
    private var isReceivedSessionError: Boolean = false

    /**
     * 收到会话过期错误事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionErrorEvent) {
        if (this is MainActivity || this is SplashActivity || this is LoginActivity) {
            if (!isReceivedSessionError) {
                // When no user is logged in, main, splash and login screens ignore the event and
                // stay open.
                if (UserManager.isLogin()) {
                    isReceivedSessionError = true
                    // Session state is cleared synchronously, before the coroutine starts, so
                    // logout happens even if the screen is destroyed before the dialog appears.
                    IMClient.getInstance().logout()
                    UserManager.logout()
                    // lifecycleScope is cancelled when the activity is destroyed, so a screen that
                    // dies during the IO work shows no dialog.
                    lifecycleScope.launch {
                        deletePushToken()
                        showSessionErrorDialog()
                    }
                }
            }
        } else {
            // Close immediately
            finish()
        }
    }

    /**
     * Try to reset push token
     */
    private suspend fun deletePushToken() {
        // The Firebase and file calls block, so they run on the IO dispatcher; any Throwable is
        // swallowed and the dialog is still shown.
        withContext(Dispatchers.IO) {
            try {
                // Auto-init is turned off first, so Firebase does not create a new token on its
                // own after the instance ID is deleted.
                FirebaseMessaging.getInstance().isAutoInitEnabled = false
                FileUtils.delete(File(App.instance.filesDir, "income"))
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (t: Throwable) {
            }
        }
    }

    private fun showSessionErrorDialog() {
        try {
            // Guards against a second dialog while one is open; only the OK button resets it.
            if (mIsDialogShow) return
            mIsDialogShow = true
            DialogFactory.createTipsDialog(
                this,
                arrayOf(DialogInterface.OnClickListener { _, _ ->
                    mIsDialogShow = false
                    logout()
                }),
                arrayOf(resources.getString(android.R.string.ok)),
                getString(R.string.session_error_title),
                getString(R.string.session_error)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only navigates. The session was already cleared in onEvent before this dialog was shown.
     */
    private fun logout() {
        val mIntent = Intent(this, LoginActivity::class.java)
        startActivity(mIntent)
        finish()
    }

    /**
     * 显示强制下线对话框
     */
    private fun showForcedOfflineDialog(msg: String) {
        // The analytics event is recorded before the dialog, even if building the dialog then
        // fails.
        Count.getInstance().onEvent("main_foreced_offline")

        try {
            // The user is logged out only when OK is pressed; if building the dialog throws, the
            // screen finishes without calling UserManager.logout.
            DialogFactory.createTipsDialog(
                this,
                arrayOf(DialogInterface.OnClickListener { _, _ ->
                    UserManager.logout()
                    finish()
                }),
                arrayOf(resources.getString(android.R.string.ok)),
                "",
                msg
            )
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * color is a color resource id, not an ARGB value. Pressing the arrow reaches
     * onOptionsItemSelected as android.R.id.home, which finishes the screen.
     */
    fun showArrowBackIcon(color: Int = R.color.black) {
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(DrawableUtils.changeBackArrowColor(this, color))
    }

    open fun hideLoading(tag: String? = null) {
        mLoadingDialog = supportFragmentManager.findFragmentByTag(localClassName) as? DialogFragment
        mLoadingDialog?.dismiss()
    }

    open fun showLoading(tag: String? = null) {
        mLoadingDialog =
            supportFragmentManager.findFragmentByTag(localClassName) as? DialogFragment
        mLoadingDialog = DialogFactory.createLoadingDialog(this)
    }

    /**
     * Called after the layout and toolbar are set up. savedInstanceState is null on a fresh start.
     */
    protected abstract fun initViews(savedInstanceState: Bundle?)

    override fun onPause() {
        super.onPause()
        L.d("Lifecycle", "${javaClass.simpleName} onPause")
    }

    override fun onResume() {
        super.onResume()
        L.d("Lifecycle", "${javaClass.simpleName} onResume")
    }

    override fun onStop() {
        super.onStop()
        L.d("Lifecycle", "${javaClass.simpleName} onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        L.d("Lifecycle", "${javaClass.simpleName} onDestroy")
        EventBus.getDefault().unregister(this)
    }

    /**
     * 初始化ToolBar
     */
    private fun initToolBar() {
        // Both views are optional. Without them the fields stay null, there is no action bar, and
        // the title setters do nothing.
        mToolbar = findViewById(R.id.toolbar)
        mToolbarTitleTxt = findViewById(R.id.txt_toolbar_title)
        mToolbar?.let {
            // Generic emptiness check: only strings, collections and maps can be empty
            val value: Any = it
            val isEmpty = when (value) {
                is String -> value.isEmpty()
                is Collection<*> -> value.isEmpty()
                is Map<*, *> -> value.isEmpty()
                else -> false
            }
            if (isEmpty) return
            setSupportActionBar(it)
            // The built-in title is hidden so that only mToolbarTitleTxt shows the title.
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    override fun setTitle(resId: Int) {
        mToolbarTitleTxt?.setText(resId)
    }

    override fun setTitle(text: CharSequence) {
        mToolbarTitleTxt?.text = text
    }

    /**
     * color is a resource id resolved through ContextCompat. Passing a raw color value would fail
     * the resource lookup.
     */
    override fun setTitleColor(color: Int) {
        mToolbarTitleTxt?.setTextColor(ContextCompat.getColor(this, color))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 判断当前点击的是返回按钮
        if (item.itemId == android.R.id.home) {
            // Finishing does not consume the click; the item is still passed to super, whose
            // result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
