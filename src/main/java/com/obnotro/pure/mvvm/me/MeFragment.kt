/*
 * Builds the profile screen, adjusts it for host and non-host accounts, and keeps it in step with
 * the server. setViewsAndEvents binds the views, fills them from the cached UserInfo, picks which
 * entries each mode shows and wires their clicks. On every resume, onResume asks MeViewModel for
 * personal info and the custom id. fetchData observes the two LiveData results and hands them to
 * fetchUserInfoSuccess and getCustomIdSuccess, which overwrite the same views with server values.
 * mIsPremium is shared state: the info response writes it, and the service entry's click listener
 * reads it when tapped.
 */
package com.obnotro.pure.mvvm.me

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.App
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.getSpannableString
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.event.ConnectIMSuccessEvent
import com.obnotro.pure.event.ReceiveSystemEvent
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.ReviewEvent
import com.obnotro.pure.model.response.CustomIdResponse
import com.obnotro.pure.model.response.PersonalInfoResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.mvvm.daily.DailyRewardActivity
import com.obnotro.pure.mvvm.invite.InviteActivity
import com.obnotro.pure.mvvm.invite.InviteCodeActivity
import com.obnotro.pure.mvvm.match.MatchHistoryActivity
import com.obnotro.pure.mvvm.msg.customer.CustomerCareActivity
import com.obnotro.pure.mvvm.premium.PremiumMemberActivity
import com.obnotro.pure.mvvm.report.HostCoinsReportActivity
import com.obnotro.pure.mvvm.report.HostDollarReportActivity
import com.obnotro.pure.mvvm.settings.SettingsActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.DrawableUtils
import com.obnotro.pure.utils.EventWrap
import com.obnotro.pure.utils.QBadgeViewFactory
import com.obnotro.pure.utils.ViewUtils
import com.obnotro.pure.widgets.AnimatedImageView
import com.obnotro.pure.widgets.dialog.DialogFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe

import q.rorbin.badgeview.QBadgeView

/**
 * All view fields start null and are filled by findViewById in setViewsAndEvents, so every access
 * uses a safe call; a view missing from the layout makes its updates silent no-ops.
 */
class MeFragment : BaseLifecycleFragment<MeViewModel>() {
    private var nameTxt: TextView? = null
    private var idTxt: TextView? = null
    private var followersTxt: TextView? = null
    private var followingTxt: TextView? = null
    private var headImg: ImageView? = null

    private var mTvStatus: TextView? = null
    private var mTvNavAccountNums: TextView? = null
    private var mNavService: View? = null
    private var mNavServiceHead: ImageView? = null
    private var mTvServiceName: TextView? = null
    private var mTvMissedCallsNum: View? = null

    private var mTvPremiumLimitDay: TextView? = null
    private var mIvPremiumBg: AnimatedImageView? = null
    /**
     * Stays false until the first personal info response arrives, so a tap on the service entry
     * before then takes the non-premium dialog branch.
     */
    private var mIsPremium = false

    // review feedback
    private var mTvReviewFeedback: TextView? = null
    private var mReviewFeedbackLayout: LinearLayout? = null

    // host model
    private var mHostBalanceLayout: LinearLayout? = null
    private var mHostCoinsBalanceLayout: RelativeLayout? = null
    private var mTvCoinsBalance: TextView? = null
    private var mHostDollarBalanceLayout: RelativeLayout? = null
    private var mTvDollarBalance: TextView? = null
    private var mTvInComeNotice: View? = null

    /**
     * Badge views are built by QBadgeViewFactory on top of the income and missed-call notice views
     * in setViewsAndEvents.
     */
    private var mIncomeNoticeView: QBadgeView? = null
    private var mMissedCallsView: QBadgeView? = null

    companion object {

        /**
         * The attached Bundle is empty, and this fragment reads no arguments from it in the code
         * shown.
         */
        fun newInstance(): MeFragment {
            val args = Bundle()
            val fragment = MeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * EventBus handler; isSubscribeEvent returns true for this fragment.
     */
    @Subscribe
    fun onConnectImSuccess(event: ConnectIMSuccessEvent) {
        // 启动协程并发送网络请求
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Waits 2000 ms on the IO dispatcher and then fetches again. Because it runs in
                // lifecycleScope, the wait and the fetch are cancelled if the fragment's lifecycle
                // is destroyed first.
                delay(2000)
                mViewModel.fetchUserInfo()
            }
        }
    }

    override fun isSubscribeEvent(): Boolean {
        return true
    }

    /**
     * Fills the screen from locally cached UserInfo so it is not blank before the network answer.
     * fetchUserInfoSuccess later rewrites the name, id, counts, avatar and gold views from the
     * response.
     */
    override fun setViewsAndEvents() {
        headImg = findViewById(R.id.img_my_head) as ImageView?
        headImg?.setImageResource(UserManager.getDefaultHeader(UserInfo.gender))
        mIvPremiumBg = findViewById(R.id.premium_bg) as AnimatedImageView?
        nameTxt = findViewById(R.id.txt_my_name) as TextView?
        idTxt = findViewById(R.id.txt_my_id) as TextView?
        followersTxt = findViewById(R.id.txt_my_followers) as TextView?
        followingTxt = findViewById(R.id.txt_my_following) as TextView?
        mTvNavAccountNums = findViewById(R.id.tv_nav_account_nums) as TextView?
        mNavService = findViewById(R.id.nav_service)
        mTvPremiumLimitDay = findViewById(R.id.tv_nav_premium_day) as TextView?
        mNavServiceHead = findViewById(R.id.nav_service_head) as ImageView?
        mTvServiceName = findViewById(R.id.nav_service_name) as TextView?

        mTvMissedCallsNum = findViewById(R.id.tv_nav_records_nums)
        // The missed-calls badge is anchored on tv_nav_records_nums, the view just looked up, so
        // the lookup must come first.
        mMissedCallsView = QBadgeViewFactory.createQBadgeView(context, mTvMissedCallsNum, null)

        mTvNavAccountNums?.text = UserInfo.gold.toString()
        mTvReviewFeedback = findViewById(R.id.review_feedback) as TextView?
        mReviewFeedbackLayout = findViewById(R.id.review_feedback_layout) as LinearLayout?

        mHostBalanceLayout = findViewById(R.id.host_balance_layout) as LinearLayout?
        mHostCoinsBalanceLayout = findViewById(R.id.host_coins_balance_layout) as RelativeLayout?
        mHostDollarBalanceLayout = findViewById(R.id.host_dollar_balance_layout) as RelativeLayout?
        mTvCoinsBalance = findViewById(R.id.txt_coins_balance) as TextView?
        mTvDollarBalance = findViewById(R.id.txt_dollar_balance) as TextView?
        mTvInComeNotice = findViewById(R.id.tv_nav_report_nums)

        // The income badge is anchored on tv_nav_report_nums in the same way.
        mIncomeNoticeView = QBadgeViewFactory.createQBadgeView(context, mTvInComeNotice, null)

        // Mode is chosen once here from UserManager.isHost. Later responses only revisit the
        // invite and service entries, so switching host status needs the views to be set up again.
        if (UserManager.isHost) {
            mHostBalanceLayout?.visible()
            findViewById<View>(R.id.nav_vip)?.setVisibility(View.GONE)
            findViewById<View>(R.id.user_win_gold_layout)?.setVisibility(View.GONE)
            ViewUtils.setVisibility(findViewById(R.id.nav_auto_reply), View.VISIBLE)
            ViewUtils.setVisibility(findViewById(R.id.nav_quick_reply), View.VISIBLE)
            ViewUtils.setVisibility(findViewById(R.id.nav_task), View.VISIBLE)
            ViewUtils.setVisibility(findViewById(R.id.nav_store), View.GONE)
            ViewUtils.setVisibility(findViewById(R.id.recharge_main), View.VISIBLE)
            ViewUtils.setVisibility(findViewById(R.id.nav_invite), View.VISIBLE)

            ViewUtils.setOnClickListener(
                findViewById(R.id.nav_auto_reply)
            ) {
                // Host-only entries log a Count event before routing through LoginManager.
                Count.getInstance().onEvent("me_goto_auto_reply")
                LoginManager.getInstance().toAutoReply(context)
            }

            ViewUtils.setOnClickListener(
                findViewById(R.id.recharge_main)
            ) {
                LoginManager.getInstance().toDailyReward(context)
            }

            ViewUtils.setOnClickListener(
                findViewById(R.id.nav_quick_reply)
            ) {
                Count.getInstance().onEvent("me_goto_quick_reply")
                LoginManager.getInstance().toQuickReply(context)
            }

            ViewUtils.setOnClickListener(
                findViewById(R.id.nav_task)
            ) {
                DailyRewardActivity.startActivity(context)
            }
        } else {
            mHostBalanceLayout?.gone()
            findViewById<View>(R.id.nav_wallet)?.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.user_win_gold_layout)?.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.nav_vip)?.setVisibility(View.VISIBLE)
            //显示有效内容
            if (UserManager.isVip) {
                findViewById<View>(R.id.tv_nav_vip_day)
                    ?.setVisibility(View.VISIBLE)
                (findViewById(R.id.tv_nav_vip_day) as TextView).setText(R.string.left_day_lifetime)
            } else {
                findViewById<View>(R.id.tv_nav_vip_day)
                    ?.setVisibility(View.GONE)
            }
            // For non-hosts, isShowBind of 0 hides the invite entry; any other value leaves it as
            // the layout has it.
            if (UserInfo.isShowBind == 0) {
                findViewById<View>(R.id.nav_invite)?.setVisibility(View.GONE)
            }
            (findViewById(R.id.drawer_invite_friend) as TextView).setText(R.string.invite_code_title)
        }

        findViewById<View>(R.id.vip_daily_sign)?.setSafeOnClickListener {
            LoginManager.getInstance().toPremiumLuckyWheel(context)
        }

        findViewById<View>(R.id.nav_vip)?.setSafeOnClickListener {
            Count.getInstance().onEvent("enter_vip_lucky_spin")
            LoginManager.getInstance().toVipDetail(context)
        }

        findViewById<View>(R.id.daily_win_gold)?.setSafeOnClickListener {
            LoginManager.getInstance().toLuckySpin(activity)
        }

        // Both balance rows open their report screens only when the fragment still has a context.
        mHostCoinsBalanceLayout?.setSafeOnClickListener {
            context?.let {
                HostCoinsReportActivity.startActivity(it)
            }
        }

        mHostDollarBalanceLayout?.setSafeOnClickListener {
            context?.let {
                HostDollarReportActivity.startActivity(it)
            }
        }

        findViewById<View>(R.id.relative_my_followers)?.setSafeOnClickListener {
            LoginManager.getInstance().goFollowers(context)
        }

        findViewById<View>(R.id.nav_store)?.setSafeOnClickListener {
            LoginManager.getInstance().toStore(activity, false)
        }

        // The target is chosen by isHost at tap time, not at setup time.
        findViewById<View>(R.id.nav_invite)?.setSafeOnClickListener {
            if (UserManager.isHost) {
                InviteActivity.startActivity(context)
            } else {
                InviteCodeActivity.startActivity(context)
            }
        }

        findViewById<View>(R.id.relative_my_following)
            ?.setSafeOnClickListener {
                LoginManager.getInstance().goFollowing(context)
            }

        findViewById<View>(R.id.toolbar_layout)?.setSafeOnClickListener {
            LoginManager.getInstance().toHomePage(context)
        }

        findViewById<View>(R.id.ic_edit_info)?.setSafeOnClickListener {
            LoginManager.getInstance().goInfoEdit(context)
        }

        findViewById<View>(R.id.nav_premium)?.setSafeOnClickListener {
            PremiumMemberActivity.startActivity(context)
        }

        findViewById<View>(R.id.nav_settings)?.setSafeOnClickListener {
            Count.getInstance().onEvent("nav_settings_click")
            startActivity(Intent(context, SettingsActivity::class.java))
        }

        findViewById<View>(R.id.nav_wallet)?.setSafeOnClickListener {
            Count.getInstance().onEvent("nav_wallet_click")
            LoginManager.getInstance().goWallet(activity)
        }

        findViewById<View>(R.id.nav_records)?.setSafeOnClickListener {
            Count.getInstance().onEvent("me_call_records")
            LoginManager.getInstance().goCallsRecord(context)
        }

        findViewById<View>(R.id.nav_match)?.setSafeOnClickListener {
            Count.getInstance().onEvent("me_match_records")
            MatchHistoryActivity.startActivity(context)
        }

        findViewById<View>(R.id.nav_block)?.setSafeOnClickListener {
            Count.getInstance().onEvent("me_block_records")
            LoginManager.getInstance().toBlockRecord(context)
        }

        // Follower and following counts show "0" until fetchUserInfoSuccess supplies real numbers.
        idTxt?.text = resources.getString(R.string.id, UserInfo.rid.toString())
        nameTxt?.text = UserInfo.name
        followingTxt?.text = "0"
        followersTxt?.text = "0"
        mTvStatus = findViewById(R.id.tv_single_item_state) as TextView?

        val builder = ImageConfig.Builder()
            .into(headImg)
            .url(UserInfo.headUrl)
            .setCircle()
            .placeholder(UserManager.getDefaultHeader(UserInfo.gender))
            .cacheStrategy(3)
        val build = builder.build()
        ImageLoader.getInstance().display(context, build)
        // Shows the cached gold value, which the server value replaces on the next response.
        mTvNavAccountNums?.visibility = View.VISIBLE
        mTvNavAccountNums?.text = UserInfo.gold.toString()

        // Only hosts get the status-publishing entry and its click handler.
        if (UserManager.isHost) {
            val nav_status = findViewById<View>(R.id.nav_status)
            nav_status?.setVisibility(View.VISIBLE)
            nav_status?.setSafeOnClickListener {
                LoginManager.getInstance().goPublishStatus(context)
            }
        }
    }

    /**
     * Applies a personal info response to the header, counters, status, premium, avatar and
     * balances. It runs each time meLiveData emits, which happens after every resume.
     */
    private fun fetchUserInfoSuccess(t: PersonalInfoResponse) {
        // Newlines in the name are swapped for tabs, so a multi-line name is not shown as a line
        // break in the name view.
        nameTxt?.text = t.name.replace("\n", "\t")
        idTxt?.text = getString(R.string.id, t.rid.toString())
        // Counts of 10000 and above are capped for display: 12345 shows "9999+", while 9999 shows
        // "9999".
        if (t.follower >= 10000) {
            followersTxt?.text = "9999+"
        } else {
            followersTxt?.text = t.follower.toString()
        }

        if (t.followed >= 10000) {
            followingTxt?.text = "9999+"
        } else {
            followingTxt?.text = t.followed.toString()
        }

        ViewUtils.setVisibility(mTvStatus, View.VISIBLE)
        // Status 0 picks the offline icon and color. Its text is offline only when accept_voice
        // and accept_talk are both 0; otherwise it shows connecting and starts the IM login.
        // Values other than 0, 1 and 2 change only the visibility.
        when (t.status) {
            0 -> {
                DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_offline)
                if (t.accept_voice == 0 && t.accept_talk == 0) {
                    mTvStatus?.setText(R.string.user_status_offline)
                } else {
                    mTvStatus?.setText(R.string.user_status_connecting)
                    loginIm()
                }
                mTvStatus?.setTextColor(resources.getColor(R.color.offline_text_color))
            }

            1 -> {
                mTvStatus?.text = getString(R.string.user_status_online)
                DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_online)
                mTvStatus?.setTextColor(resources.getColor(R.color.online_text_color))
            }

            2 -> {
                DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_calling)
                mTvStatus?.text = getString(R.string.user_status_calling)
                mTvStatus?.setTextColor(resources.getColor(R.color.calling_text_color))
            }
        }

        // The service entry is hidden for hosts and when the response sets isCustomerCare to 1.
        if (UserManager.isHost || t.isCustomerCare == 1) {
            mNavService?.visibility = View.GONE
        } else {
            mNavService?.visibility = View.VISIBLE
        }

        // Gender is written back before the avatar builder below, so the placeholder there uses
        // the server gender.
        if (UserInfo.gender != t.gender) {
            UserInfo.gender = t.gender
        }
        // Read later by the service click listener set in getCustomIdSuccess.
        mIsPremium = t.isPremium

        if (!TextUtils.isEmpty(t.headbox)) {
            mIvPremiumBg?.setImageURL(t.headbox)
            mIvPremiumBg?.visibility = View.VISIBLE
        } else {
            mIvPremiumBg?.visibility = View.INVISIBLE
        }

        mIvPremiumBg?.visibility = View.VISIBLE

        // Hosts get the invite entry back. For non-hosts, the same isShowBind rule as in setup
        // applies.
        if (UserManager.isHost) {
            findViewById<View>(R.id.nav_invite)?.visibility = View.VISIBLE
        } else {
            if (UserInfo.isShowBind == 0) {
                findViewById<View>(R.id.nav_invite)?.visibility = View.GONE
            }
        }

        // For premium users the remaining time is computed from mPremiumInfo.end; otherwise the
        // label is hidden.
        if (t.isPremium) {
            ViewUtils.setVisibility(mTvPremiumLimitDay, View.VISIBLE)
            setLeftDate(t.mPremiumInfo.end)
        } else {
            ViewUtils.setVisibility(mTvPremiumLimitDay, View.GONE)
        }

        val builder = ImageConfig.Builder()
            .into(headImg)
            .url(t.head)
            .setCircle()
            .placeholder(UserManager.getDefaultHeader(UserInfo.gender))
            .cacheStrategy(3)
        val build = builder.build()
        ImageLoader.getInstance().display(context, build)
        mTvNavAccountNums?.visibility = View.VISIBLE
        mTvNavAccountNums?.text = t.gold.toString()
        // The host coin balance shows the same gold value as the account count. The dollar balance
        // is the string "$" joined to t.dollar.
        mTvCoinsBalance?.text = t.gold.toString()
        mTvDollarBalance?.text = "$" + t.dollar
    }

    /**
     * The difference from UserManager.now() is divided as seconds. For example, 200000 left gives
     * dayLeft 2 and the left_day text with "2". A difference of 50000 gives dayLeft 0 and hourLeft
     * 13, which picks the left_hour text.
     */
    private fun setLeftDate(endDate: Long) {
        val endTime = endDate - UserManager.now()
        val dayLeft = (endTime / (24 * 3600))
        val hourLeft = (endTime / 3600)

        // More than 3650 days left is shown as lifetime instead of a count.
        if (dayLeft > 3650) {
            mTvPremiumLimitDay?.text = getString(R.string.left_day_lifetime)
        } else if (dayLeft >= 1) {
            mTvPremiumLimitDay?.text = getString(R.string.left_day, dayLeft.toString())
        } else {
            mTvPremiumLimitDay?.text = getString(R.string.left_hour, hourLeft.toString())
        }
    }

    /**
     * Starts the IM client with the application instance. It is reached only from the status-0
     * branch when a voice or talk flag is set.
     */
    @CheckLogin
    private fun loginIm() {
        IMClient.getInstance().init(App.instance)
    }

    /**
     * Applies the custom id response: the avatar and name of the service entry, and its click
     * listener. The listener is replaced each time a response arrives.
     */
    private fun getCustomIdSuccess(t: CustomIdResponse) {
        ImageLoader.getInstance().display(
            context,
            ImageConfig.Builder().into(mNavServiceHead).url(t.head)
                .placeholder(UserManager.getDefaultHeader(2))
                .cacheStrategy(3).build()
        )
        mTvServiceName?.text = getString(R.string.private_assistant, t.name)
        mNavService?.setSafeOnClickListener {
            Count.getInstance().onEvent("nav_premium_service_click")
            // mIsPremium is read at tap time, so the branch follows the latest personal info
            // response, not the state when the listener was set.
            if (mIsPremium) {
                CustomerCareActivity.startActivity(context)
            } else {
                activity?.let {
                    DialogFactory.showServiceLimitDialog(it)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Runs on every resume: it posts the unknown scene, triggers both view model requests, and
     * re-checks review data.
     */
    override fun onResume() {
        super.onResume()
        EventWrap.postScene(UserManager.SCENE_UNKNOWN)
        mViewModel.fetchUserInfo()
        mViewModel.getCustomId()
        setReviewData()
        if (UserManager.isHost) {
            (findViewById(R.id.unget) as TextView?)?.apply {
                visibility = if (UserInfo.unget > 0) View.VISIBLE else View.GONE
            }
            (findViewById(R.id.unget) as TextView?)?.apply {
                text = UserInfo.unget.toString()
            }
        }
    }

    /**
     * Shows the review notice only when every check passes: the user is a host, reviewData is
     * non-empty, the outer event type is 1 and evaluate_type is 2.
     */
    private fun setReviewData() {
        if (!UserManager.isHost || TextUtils.isEmpty(UserInfo.reviewData)) {
            return
        }
        // Two-level JSON: the stored string is a ReceiveSystemEvent whose desc field is itself
        // JSON for a ReviewEvent.
        val event = Convert.fromJson(UserInfo.reviewData, ReceiveSystemEvent::class.java)
        if (event.type != 1) return
        val reviewData = Convert.fromJson(event.desc, ReviewEvent::class.java)

        if (reviewData.evaluate_type != 2) return

        mReviewFeedbackLayout?.visible()
        // Level 1 and level 2 each pick their own text and icon and log a Count event; any other
        // level leaves the content empty.
        val content = if (reviewData.level == 1) {
            Count.getInstance().onEvent("show_low_level_bad_review_notice")
            DrawableUtils.setDrawableStart(
                mTvReviewFeedback,
                R.drawable.ic_review_bad_level_low
            )
            getString(R.string.review_bad_level_low)
        } else if (reviewData.level == 2) {
            Count.getInstance().onEvent("show_high_level_bad_review_notice")
            val high = getString(R.string.review_bad_level_high)
            DrawableUtils.setDrawableStart(
                mTvReviewFeedback,
                R.drawable.ic_review_bad_level_high
            )
            high
        } else {
            ""
        }

        val highlight = getString(R.string.review_bad_level_highlight)

        // The highlight text inside content becomes a clickable span colored #FF4747. If the
        // fragment has no context, the text is set to null.
        mTvReviewFeedback?.text = context?.let {
            it.getSpannableString(
                content, highlight, "#FF4747"
            ) {
                context?.let { ctx ->
                    Count.getInstance().onEvent("click_bad_review_notice")
                    // Opens the coin report with argument 1, then clears reviewData so the next
                    // setReviewData returns early and hides only the text view, not its layout.
                    HostCoinsReportActivity.startActivity(ctx, 1)
                    UserInfo.reviewData = ""
                    mTvReviewFeedback?.gone()
                }
            }
        }
        // Needed for the clickable span to receive taps; without it the highlight would not
        // respond.
        mTvReviewFeedback?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Binds meLiveData and customIdLiveData to their success handlers with empty error callbacks.
     * Responses triggered from onResume or from the IM event arrive through these observers.
     */
    override fun fetchData() {
        fetchData(mViewModel.meLiveData, { t: PersonalInfoResponse ->
            fetchUserInfoSuccess(t)
        }, {}, false)
        fetchData(mViewModel.customIdLiveData, { t: CustomIdResponse ->
            getCustomIdSuccess(t)
        }, {}, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getViewModelClass() = MeViewModel::class.java
}
