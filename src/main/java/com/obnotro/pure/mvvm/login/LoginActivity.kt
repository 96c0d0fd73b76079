/*
 * Each button logs its click event first. Google and Facebook then only log a failure and show a
 * toast, while skip posts an empty LoginInfo through LoginViewModel. A successful response is
 * copied into UserInfo, marks later launches to skip login, and replaces this screen with
 * MainActivity. A failed one logs an event and goes to the base onError.
 */
package com.obnotro.pure.mvvm.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.obnotro.pure.R
import com.obnotro.pure.core.AppInfo
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.model.LoginInfo
import com.obnotro.pure.model.LoginResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.main.MainActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.statistical.Events
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.dialog.DialogFactory

/**
 * 登录页：Google、Facebook 或游客登录。Google and Facebook sign-in are not part of this build: their
 * buttons answer that the way is not available. The visitor way logs in by device id.
 */
class LoginActivity : BaseLifecycleActivity<LoginViewModel>() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun setViewsAndEvents() {
        findViewById<View>(R.id.btn_login_google).setSafeOnClickListener {
            Count.getInstance().onEvent(Events.LOGIN_GOOGLE_CLICK_EVENT)
            signInNotAvailable(Events.LOGIN_GOOGLE_FAILED_EVENT)
        }
        findViewById<View>(R.id.btn_login_facebook).setSafeOnClickListener {
            Count.getInstance().onEvent(Events.LOGIN_FACEBOOK_CLICK_EVENT)
            signInNotAvailable(Events.LOGIN_FACEBOOK_FAILED_EVENT)
        }
        findViewById<View>(R.id.tv_login_skip).setSafeOnClickListener {
            Count.getInstance().onEvent(Events.LOGIN_SKIP_CLICK_EVENT)
            // An empty LoginInfo is what the visitor way posts.
            mViewModel.login(LoginInfo())
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        Count.getInstance().onEvent(Events.LOGIN_ENTER_EVENT)
        // 第一次进入时展示用户协议；关闭即退出
        if (!UserInfo.isShowAgreement) {
            // The dialog opens only while isShowAgreement is still false.
            DialogFactory.showAgreementDialog(this)
        }
    }

    override fun fetchData() {
        fetchData(mViewModel.liveData, {
            onLoginSuccess(it)
        }, {
            Count.getInstance().onEvent(Events.LOGIN_POST_INFO_FAILED)
            onError(it)
        })
    }

    /**
     * Stand-in for the Google and Facebook sign-in SDKs, which reach outside hosts.
     */
    private fun signInNotAvailable(failedEvent: String) {
        Count.getInstance().onEvent(failedEvent)
        ToastUtil.showShortToast(R.string.login_not_available)
    }

    private fun onLoginSuccess(response: LoginResponse) {
        // UserInfo is filled before MainActivity opens. A null name and head become empty strings;
        // the other fields are copied as they come.
        UserInfo.uid = response.uid
        UserInfo.session = response.session
        UserInfo.name = response.name ?: ""
        UserInfo.headUrl = response.head ?: ""
        UserInfo.gender = response.gender
        UserInfo.gold = response.gold
        UserInfo.vipLevel = response.vipLevel
        UserInfo.rid = response.rid
        UserInfo.isShowBind = response.showBind
        // 下次启动直接进入主页
        AppInfo.isSkipLogin = true
        // The event name gets the suffix "visitor", the only way that reaches here.
        Count.getInstance().onEvent(Events.LOGIN_SUCCEED_EVENT + "visitor")
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing takes login off the back stack, so back from the main screen doesn't return
        // here.
        finish()
    }
}
