/*
 * Sets up the About screen's status bar, title and back arrow, and shows the app name with a fixed
 * version suffix. The activity is its own click handler through the (View) -> Unit function type,
 * and three rows share it. On a tap, invoke picks a URL and title by view id and opens
 * WebViewActivity with them as extras.
 */
package com.obnotro.pure.mvvm.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.mvvm.base.BaseActivity
import java.util.Locale

/**
 * Implementing (View) -> Unit lets `this` be passed directly to setSafeOnClickListener for each
 * row.
 */
class AboutActivity : BaseActivity(), (View) -> Unit {
    private lateinit var versionNameTxt: TextView
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initViews(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimaryDark).init()
        setTitle(R.string.about_title)
        showArrowBackIcon()
        val relativeAboutPrivacy = findViewById<View>(R.id.relative_about_privacy)
        // All three rows share this activity as listener, and invoke tells them apart by view id.
        relativeAboutPrivacy.setSafeOnClickListener(this)
        val relativeAboutAgreement = findViewById<View>(R.id.relative_about_agreement)
        relativeAboutAgreement.setSafeOnClickListener(this)
        val relativeAboutComm = findViewById<View>(R.id.relative_about_comm)
        relativeAboutComm.setSafeOnClickListener(this)
        versionNameTxt = findViewById(R.id.txt_about_versionname)
        val versionNameStr =
            String.format(
                Locale.ENGLISH,
                resources.getString(R.string.app_name) + " V2.6.1"
            )
        versionNameTxt.text = versionNameStr
    }

    override fun invoke(view: View) {
        val id: Int = view.getId()
        // These defaults are the privacy page, so a view id not matched below still opens the
        // privacy policy.
        var url = "https://policy.app.example/policy.html"
        var title = R.string.about_privacy_policy
        when (id) {
            R.id.relative_about_privacy -> {
                url = "https://policy.app.example/policy.html"
                title = R.string.about_privacy_policy
            }
            R.id.relative_about_agreement -> {
                url = "https://policy.app.example/agreement.html"
                title = R.string.about_user_agreement
            }
            R.id.relative_about_comm -> {
                url = "https://policy.app.example/community.html"
                title = R.string.about_community_convention
            }
            else -> {}
        }
        val intent = Intent(this@AboutActivity, WebViewActivity::class.java)
        // The title resource is resolved to text here, so the extra carries a String rather than a
        // resource id.
        intent.putExtra("title", resources.getString(title))
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
