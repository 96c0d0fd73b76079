/*
 * Builds five tabs over a ViewPager and keeps the tabs and the pager in step. The messages tab
 * carries an unread badge. On creation it logs entry, starts IM login and uploads the push token
 * for logged-in users. handleIntent runs for the launching intent and for each new one. EventBus
 * events switch tabs and update the badge on the main thread.
 */
package com.obnotro.pure.mvvm.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginCheckAspect
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.config.Constants
import com.obnotro.pure.core.App
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.event.ChangeTabEvent
import com.obnotro.pure.event.UpdateUnReadMsgEvent
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.mvvm.discover.DiscoverFragment
import com.obnotro.pure.mvvm.match.MatchTabFragment
import com.obnotro.pure.mvvm.me.MeFragment
import com.obnotro.pure.mvvm.msg.MessageFragment
import com.obnotro.pure.mvvm.today.TodayTabFragment
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.statistical.Events
import com.obnotro.pure.ui.adapter.CommonPagerAdapter
import com.obnotro.pure.utils.QBadgeViewFactory
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.QBadgeView

/**
 * 主页：发现、匹配、动态、消息、我的五个标签。
 */
class MainActivity : BaseActivity() {

    /**
     * Debug label, visible only when Constants.DEBUG is set.
     */
    lateinit var mFloatText: TextView
    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabLayout
    private lateinit var mMsgBadge: QBadgeView

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews(savedInstanceState: Bundle?) {
        Count.getInstance().onEvent(
            if (UserManager.isLogin) Events.MAIN_ENTER_LOGIN_EVENT else Events.MAIN_ENTER_VSITOR_EVENT)
        mViewPager = findViewById(R.id.main_viewpager)
        mTabLayout = findViewById(R.id.main_tabs)
        mFloatText = findViewById(R.id.tv_float_text)

        val fragments = arrayListOf<Fragment>(DiscoverFragment(), MatchTabFragment(),
            TodayTabFragment.newInstance(), MessageFragment(), MeFragment.newInstance())
        // Every tab stays alive, so a running match goes on while another tab is shown
        mViewPager.offscreenPageLimit = fragments.size - 1
        mViewPager.adapter = CommonPagerAdapter(supportFragmentManager, fragments)
        for (title in intArrayOf(R.string.main_tab_discover, R.string.main_tab_match,
            R.string.main_tab_today, R.string.activity_message_title, R.string.main_tab_me)) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title))
        }
        // The messages tab carries the unread count
        val msgText = mTabLayout.getTabAt(3)!!.setCustomView(R.layout.tab_main_msg).customView!!
            .findViewById<TextView>(android.R.id.text1)
        msgText.setTextColor(mTabLayout.tabTextColors)
        mMsgBadge = QBadgeViewFactory.createQBadgeView(this, msgText, null)
        // Together these two listeners keep the pager and the tabs in step in both directions.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
        mTabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(mViewPager))

        // Debug label; a tap resets it
        if (Constants.DEBUG) {
            mFloatText.visibility = View.VISIBLE
            mFloatText.setSafeOnClickListener(FloatTextNotSet(this))
        }

        loginIm()
        // The server learns the push token kept by FcmService once a logged-in session starts
        if (UserManager.isLogin && !TextUtils.isEmpty(UserInfo.pushToken)) {
            // The upload's result is ignored and errors are only logged.
            ApiRepository.uploadPushToken(UserInfo.pushToken).subscribe({}, { L.e("push", it) })
        }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleIntent(it) }
    }

    /**
     * position selects a tab, aid opens that user's page; notifiId counts the push that opened us;
     * a dynamic link opens the screen of its route.
     */
    private fun handleIntent(intent: Intent) {
        // The defaults of 0 and -1 mean the extra is absent, so nothing is logged or switched.
        val notifiId = intent.getIntExtra("notifiId", 0)
        if (notifiId > 0) {
            Count.getInstance().onEvent("push_" + notifiId + "_" + javaClass.simpleName)
        }
        val position = intent.getIntExtra("position", -1)
        if (position >= 0) {
            mViewPager.currentItem = position
        }
        val aid = intent.getStringExtra("aid")
        if (!TextUtils.isEmpty(aid)) {
            // A non-empty aid opens that user's page through LoginManager.
            LoginManager.getInstance().toUserPage(this, aid)
        }
        // Every intent is checked for a dynamic link; the listener is bound to this activity, so
        // it is dropped when the activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(this) { DeepLinkCallback(this, this).invoke(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTab(event: ChangeTabEvent) {
        // The event's pos uses the same tab order as the fragments list.
        mViewPager.currentItem = event.pos
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUnread(event: UpdateUnReadMsgEvent) {
        // The badge shows the unread count carried by the event.
        mMsgBadge.setBadgeNumber(event.unread)
    }

    /**
     * 登录IM，仅登录用户
     */
    @CheckLogin
    fun loginIm() {
        // The body only builds a join point from the static part prepared in the companion's init,
        // then passes it with a closure to LoginCheckAspect.checkLogin. The IM setup itself is in
        // loginIm_aroundBody0.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this)
        LoginCheckAspect.aspectOf().checkLogin(
            `MainActivity$AjcClosure1`(arrayOf(this, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        private lateinit var `ajc$tjp_0`: JoinPoint.StaticPart

        init {
            // The static part is prepared once, when the companion is initialised, before any
            // loginIm call.
            `ajc$preClinit`()
        }

        private fun `ajc$preClinit`() {
            val factory = Factory("MainActivity.kt", MainActivity::class.java)
            // The static part describes loginIm as a public void method of MainActivity with no
            // parameters.
            `ajc$tjp_0` = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loginIm",
                "com.obnotro.pure.mvvm.main.MainActivity", "", "", "", "void"), 113)
        }

        @JvmStatic
        fun loginIm_aroundBody0(ajc: MainActivity, joinPoint: JoinPoint) {
            // The IM client is initialised with the application instance, not the activity.
            IMClient.getInstance().init(App.instance)
        }
    }
}
