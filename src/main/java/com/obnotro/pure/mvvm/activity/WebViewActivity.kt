package com.obnotro.pure.mvvm.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.config.Constants
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.isVisible
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.utils.RouterUtil
import com.obnotro.pure.utils.ToastUtil

class WebViewActivity : BaseActivity() {
    private lateinit var mWebView: WebView
    private var mTitle = ""
    private lateinit var mPgb:ProgressBar

    /**
     * Destroy the mWebView
     */
    override fun onDestroy() {
        super.onDestroy()
        // mWebView is assigned in initViews, so this expects initViews to have run before the
        // activity is destroyed.
        mWebView.destroy()
    }


    override fun initViews(savedInstanceState: Bundle?) {
        mWebView = findViewById(R.id.wv_web)
        mPgb = findViewById(R.id.pgb_web_)
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true)
            .fitsSystemWindows(true).statusBarColor(R.color.colorPrimaryDark).init()
        // A missing extra becomes "", which later lets onReceivedTitle supply the page's own
        // title; a non-empty caller title is kept, and page titles are then ignored.
        mTitle = intent.getStringExtra("title") ?: ""
        if (!TextUtils.isEmpty(mTitle)) {
            title = mTitle
        }
        showArrowBackIcon()
        mWebView.webViewClient = MyWebViewClient()
        mWebView.webChromeClient = CustomChromeClient()
        with(mWebView) {
            settings.run {
                setSupportZoom(false)
                builtInZoomControls = false
                javaScriptEnabled = true
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
            }
        }
        val url = intent.getStringExtra("url")
        if (!TextUtils.isEmpty(url)) {
            // url is non-empty here, so the !! cannot fail; the raw value goes through
            // Constants.pageUrl before loading.
            mWebView.loadUrl(Constants.pageUrl(url!!))
        }

    }

    /**
     * Back steps through the page history first and closes the activity only when no history is
     * left.
     */
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar arrow mirrors the back key, but it calls finish directly instead of
            // going through onBackPressed.
            android.R.id.home -> {
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    finish()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every branch returns true, so the WebView never navigates on its own and each load
            // passes through this method. The domain check runs before the UPI check.
            if (!TextUtils.isEmpty(url) && url.contains(Constants.PURE_DOMAIN)) {
                val urlIntent = RouterUtil.parseUri(this@WebViewActivity, url)
                if (urlIntent != null) {
                    // When a link is marked checkLogin and no user is logged in, the login flow
                    // opens instead of the target, and the target intent is not kept.
                    if (urlIntent.getBooleanExtra("checkLogin",false) && !LoginManager.getInstance().isLogin()){
                        LoginManager.getInstance().login(1)
                        return true
                    }
                    startActivity(urlIntent)
                }
                // If parseUri gives null, the link is swallowed: true is returned and nothing
                // opens.
                return true
            }else if (url.contains("upi://pay")){
                ToastUtil.showLongToast(url)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
                return true
            }
            // Any other URL is reloaded in this WebView after the same Constants.pageUrl transform
            // that initViews applies.
            view.loadUrl(Constants.pageUrl(url))
            return true
        }

        // Leave SSL errors to the platform's default handling
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
        }

    }

    private inner class CustomChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
          // At 100 the bar is hidden; below 100 it is shown again if hidden and set to the current
          // value, so each new navigation makes it reappear.
          if (newProgress ==100 ){
                mPgb.gone()
          }else{
                if (!mPgb.isVisible()){
                    mPgb.visibility = View.VISIBLE
                }
                mPgb!!.progress = newProgress
          }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // The page title is used only when the caller gave none; for example,
            // startActivity(ctx, url) with the default "" lets each loaded page set the bar title.
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
                setTitle(title)
            }
        }
    }

    companion object {
        /**
         * A null context makes this call do nothing, and a null path means initViews loads no
         * page.
         */
        fun startActivity(context: Context?, path: String?, title: String="") {
            context?.startActivity(Intent(context, WebViewActivity::class.java).apply {
                putExtra("url",path)
                putExtra("title",title)
            })
        }
    }
}
