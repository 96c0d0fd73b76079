/*
 * Shows one user's home page for the aid read from the intent, with follow, chat, call, block and
 * report actions. initData requests the info, banner and gifts once, onResume requests the first
 * video page, and fetchData sends each result to its setter. The banner pager is rebuilt by
 * setBanner from two results that may arrive in either order, banner data and user info, so both
 * handlers call it and it uses whatever has arrived. The follow and call actions do nothing until
 * mUserInfo has loaded, and the dialogs for blocking and reporting are built on demand with
 * createDialog.
 */
package com.obnotro.pure.mvvm.home

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginCheckAspect
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.BlockResultResponse
import com.obnotro.pure.model.HomePageBannerBean
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.model.response.UserVideoResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.photo.PhotoActivity
import com.obnotro.pure.ui.act.SimplePlayer
import com.obnotro.pure.ui.adapter.GiftReceivedAdapter
import com.obnotro.pure.ui.adapter.HomeBannerAdapter
import com.obnotro.pure.ui.adapter.PrivateVideoAdapter
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.dialog.DialogFactory

import kotlin.jvm.internal.Ref

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * 用户主页: banner (head, free photos, intro video), info, gifts received, private photos and
 * videos; follow, chat, call, block and report. Opened with the extra "aid".
 */
class UserHomePageActivity : BaseLifecycleActivity<UserHomePageViewModel>() {

    /**
     * The aid is empty when the extra is missing; the requests below still send it.
     */
    var aid: String = ""

    // 选择的通话类型，-1 表示未选择
    var mCallType = -1

    /**
     * This is null until the first info result. The banner, follow, chat, call and block code all
     * read it.
     */
    private var mUserInfo: UserInfoResponse? = null
    /**
     * This is the head URL from the banner response; setBanner prefers it over the head from the
     * info.
     */
    private var mBannerHead: String? = null
    /**
     * The free photos, already mapped to type-0 banner items.
     */
    private var mFreeBanner: List<HomePageBannerBean> = emptyList()
    /**
     * The adapter holds this same list: setBanner clears and refills it in place and then
     * notifies, so it must never be replaced by a new list.
     */
    private val mBannerItems = ArrayList<HomePageBannerBean>()

    private lateinit var mScrollView: NestedScrollView
    private lateinit var mBanner: ViewPager
    private lateinit var mBannerAdapter: HomeBannerAdapter
    private lateinit var mIvHead: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mTvInfo: TextView
    private lateinit var mTvId: TextView
    private lateinit var mTvStatus: TextView
    private lateinit var mTvFollowers: TextView
    private lateinit var mTvDesc: TextView
    private lateinit var mTvTitleName: TextView
    private lateinit var mBtnFollow: ImageView
    private lateinit var mBtnVideoCall: TextView
    private lateinit var mLayoutGifts: View
    private lateinit var mLayoutPrivate: View
    private lateinit var mLayoutVideos: View
    private val mGiftAdapter = GiftReceivedAdapter()
    /**
     * Private photos and videos use the same adapter class; the private list is set in one piece,
     * while the video list is paged.
     */
    private val mPrivateAdapter = PrivateVideoAdapter()
    private val mVideoAdapter = PrivateVideoAdapter()

    override fun getLayoutId(): Int = R.layout.activity_user_home_page

    override fun getViewModelClass(): Class<UserHomePageViewModel> = UserHomePageViewModel::class.java

    override fun setViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()
        aid = intent.getStringExtra("aid") ?: ""

        mScrollView = findViewById(R.id.scroll_view)
        mBanner = findViewById(R.id.vp_banner)
        mIvHead = findViewById(R.id.iv_head)
        mTvName = findViewById(R.id.tv_name)
        mTvInfo = findViewById(R.id.tv_info)
        mTvId = findViewById(R.id.tv_id)
        mTvStatus = findViewById(R.id.tv_status)
        mTvFollowers = findViewById(R.id.tv_followers)
        mTvDesc = findViewById(R.id.tv_desc)
        mTvTitleName = findViewById(R.id.tv_title_name)
        mBtnFollow = findViewById(R.id.btn_follow)
        mBtnVideoCall = findViewById(R.id.btn_video_call)
        mLayoutGifts = findViewById(R.id.layout_gifts)
        mLayoutPrivate = findViewById(R.id.layout_private)
        mLayoutVideos = findViewById(R.id.layout_videos)
        val btnMore: View = findViewById(R.id.btn_more)

        // The adapter is built over mBannerItems, so later edits to that list show after a notify.
        mBannerAdapter = HomeBannerAdapter(mBannerItems)
        // Pictures open full screen; the intro video plays in the simple player.
        mBannerAdapter.setOnItemClickListener { _, position ->
            val item = mBannerItems[position]
            // Type 0 is a picture; any other type is played as video.
            if (item.type == 0) {
                // A banner picture passes an empty id, where a private photo passes its vid.
                PhotoActivity.startActivity(this, "", item.url)
            } else {
                SimplePlayer.start(this, item.url, mUserInfo?.name)
            }
        }
        mBanner.adapter = mBannerAdapter

        val rvGifts: RecyclerView = findViewById(R.id.rv_gifts)
        rvGifts.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvGifts.adapter = mGiftAdapter

        val rvPrivate: RecyclerView = findViewById(R.id.rv_private)
        // Both grids use three columns.
        rvPrivate.layoutManager = GridLayoutManager(this, 3)
        rvPrivate.adapter = mPrivateAdapter
        // The photo screen shows the lock and unlocks with coins (/user/image/pay).
        mPrivateAdapter.setOnItemClickListener { _, _, position ->
            if (position < mPrivateAdapter.data.size) {
                val photo = mPrivateAdapter.data[position]
                PhotoActivity.startActivity(this, photo.vid, photo.url)
            }
        }

        val rvVideos: RecyclerView = findViewById(R.id.rv_videos)
        rvVideos.layoutManager = GridLayoutManager(this, 3)
        rvVideos.adapter = mVideoAdapter
        // Load-more asks for the next video page; onResume asks for the first.
        mVideoAdapter.setOnLoadMoreListener({ mViewModel.getUserVideoList(false, aid) }, rvVideos)
        mVideoAdapter.setOnItemClickListener { _, _, position ->
            if (position < mVideoAdapter.data.size) {
                // The follow state comes from the loaded info, or 0 before the info arrives.
                VideoPlayActivity.startActivity(this, aid, mVideoAdapter.data[position], mUserInfo?.followed ?: 0)
            }
        }

        findViewById<View>(R.id.btn_back).setSafeOnClickListener { finish() }
        btnMore.setSafeOnClickListener { dialogReportAndBlackShow() }
        mBtnFollow.setSafeOnClickListener { onFollowClick() }
        findViewById<View>(R.id.btn_chat).setSafeOnClickListener {
            // Before the info loads, chat is opened with a null name and head.
            LoginManager.getInstance().textChat(this, aid, mUserInfo?.name, mUserInfo?.head, false)
        }

        // The own page has nobody to follow, chat with, call, block or report.
        if (UserManager.isSelf(aid)) {
            findViewById<View>(R.id.layout_bottom).gone()
            btnMore.gone()
            mBtnFollow.gone()
        }

        // The title bar shows once the scroll passes the banner's height: with a 900 px banner,
        // scrollY 901 shows it and 900 hides it.
        mScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            showTitleBar(scrollY > mBanner.height)
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // These three requests run once per creation; videos are requested in onResume instead.
        mViewModel.fetchInfo(aid)
        mViewModel.getBanner(aid)
        mViewModel.getUserGiftList(aid)
    }

    /**
     * Videos are fetched again on every resume, so a video unlocked on the play screen shows as
     * paid.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getUserVideoList(true, aid)
    }

    override fun fetchData() {
        // Info, follow, unfollow, block and report keep the default loading setting; the list
        // streams pass false.
        fetchData(mViewModel.userInfoLiveData, { setUserInfo(it) })

        fetchData(mViewModel.bannerLiveData, { banner ->
            mBannerHead = banner.head
            // Free photos become type-0 items, so the banner treats them as pictures.
            mFreeBanner = banner.freeBanner.map { HomePageBannerBean().apply { type = 0; url = it.url } }
            // This rebuild covers the case where the info arrived first.
            setBanner()
            // Private photos join the grid as locked, blurred items (any type but 1).
            mPrivateAdapter.setNewData(banner.privateBanner.map { UserVideoResponse(it.url, it.id, 0, it.price) })
            // The private section is hidden when the list is empty.
            mLayoutPrivate.visibility = if (banner.privateBanner.isEmpty()) View.GONE else View.VISIBLE
        }, needShowLoading = false)

        fetchData(mViewModel.giftListLiveData, {
            mGiftAdapter.setNewData(it.list)
            // isNullOrEmpty also hides the gift section when the list is null.
            mLayoutGifts.visibility = if (it.list.isNullOrEmpty()) View.GONE else View.VISIBLE
        }, needShowLoading = false)

        fetchData(mViewModel.videoListLiveData, { setVideos(it) }, needShowLoading = false)

        fetchData(mViewModel.followLiveData, { setFollowed(1) })

        fetchData(mViewModel.cancelFollowLiveData, { setFollowed(0) })

        fetchData(mViewModel.blockLiveData, { onBlockResult(it) })

        // ReportedToastCallback is passed as the success handler for the report.
        fetchData(mViewModel.reportLiveData, ReportedToastCallback)
    }

    private fun setUserInfo(info: UserInfoResponse) {
        mUserInfo = info
        mTvName.text = info.name
        mTvTitleName.text = info.name
        // A missing age or country shows as empty text in the format.
        mTvInfo.text = getString(R.string.homepage_age_country, info.age ?: "", info.country ?: "")
        mTvId.text = getString(R.string.id, info.rid.toString())
        mTvDesc.text = info.desc
        mTvFollowers.text = getString(R.string.homepage_followers, info.follower.toString())
        ImageLoader.getInstance().display(
            this, ImageConfig.Builder()
                .url(info.head)
                .setCircle()
                .placeholder(UserManager.getDefaultHeader(info.gender))
                .into(mIvHead)
                .build()
        )
        // Any status other than 1 or 2 is shown as offline.
        when (info.status) {
            1 -> setStatus(R.string.user_status_online, R.color.online_text_color, R.drawable.ic_user_status_online)
            2 -> setStatus(R.string.user_status_calling, R.color.calling_text_color, R.drawable.ic_user_status_calling)
            else -> setStatus(R.string.user_status_offline, R.color.offline_text_color, R.drawable.ic_user_status_offline)
        }
        mBtnFollow.setImageResource(if (info.followed == 1) R.drawable.ic_homepage_followed else R.drawable.ic_homepage_unfollow)
        // The video call listener is set only here, so the button has no listener until the info
        // has loaded.
        mBtnVideoCall.setSafeOnClickListener(UserInfoSuccessClickListener(info, this))
        // The banner is rebuilt because its head fallback and intro video come from the info.
        setBanner()
    }

    private fun setStatus(text: Int, color: Int, icon: Int) {
        mTvStatus.setText(text)
        mTvStatus.setTextColor(resources.getColor(color))
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }

    /**
     * The head comes first, then the free photos, then the intro video when there is one.
     */
    private fun setBanner() {
        // As an example, a banner head, two free photos and an intro video give four items: the
        // head, the two photos, then the video. Without a banner head, the info head is used
        // instead, and when both are empty no head item is added.
        mBannerItems.clear()
        val head = mBannerHead ?: mUserInfo?.head
        if (!head.isNullOrEmpty()) {
            mBannerItems.add(HomePageBannerBean().apply { type = 0; url = head })
        }
        mBannerItems.addAll(mFreeBanner)
        val videoUrl = mUserInfo?.videoInfo?.videoUrl
        if (!videoUrl.isNullOrEmpty()) {
            // The head also serves as the video item's image.
            mBannerItems.add(HomePageBannerBean().apply { type = 1; url = videoUrl; image = head })
        }
        mBannerAdapter.notifyDataSetChanged()
    }

    /**
     * A refresh replaces the videos and later pages are appended; the section is hidden while the
     * merged list is empty.
     */
    private fun setVideos(response: PageResponse<UserVideoResponse>) {
        if (response.isRefresh) {
            mVideoAdapter.setNewData(response.list)
        } else {
            mVideoAdapter.addData(response.list)
        }
        if (response.hasMore) {
            mVideoAdapter.loadMoreComplete()
        } else {
            mVideoAdapter.loadMoreEnd(true)
        }
        mLayoutVideos.visibility = if (mVideoAdapter.data.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun onFollowClick() {
        // The current follow state comes from the info, so a tap before the info loads does
        // nothing.
        val info = mUserInfo ?: return
        if (info.followed == 1) {
            mViewModel.unFollow(aid)
        } else {
            mViewModel.follow(aid)
        }
    }

    private fun setFollowed(followed: Int) {
        val info = mUserInfo ?: return
        // The count changes only when the state actually changes: an unfollowed user with 12
        // followers goes to 13 on a follow result, and a second follow result leaves 13.
        if (info.followed != followed) {
            info.follower += if (followed == 1) 1 else -1
            mTvFollowers.text = getString(R.string.homepage_followers, info.follower.toString())
        }
        info.followed = followed
        mBtnFollow.setImageResource(if (followed == 1) R.drawable.ic_homepage_followed else R.drawable.ic_homepage_unfollow)
    }

    private fun onBlockResult(result: BlockResultResponse) {
        // Type 1 is treated as blocked, as the toast below shows; it also sets the wording of the
        // next block dialog.
        mUserInfo?.in_block = result.type
        // Blocking also ends a follow, so the info is fetched again.
        mViewModel.fetchInfo(aid)
        ToastUtil.showShortToast(if (result.type == 1) R.string.block_success else R.string.homepage_unblocked)
    }

    /**
     * 点击视频通话 (UserInfoSuccessClickListener)
     */
    fun videoPlay() {
        showChooseCallTypeDialog()
    }

    /**
     * The login check runs first: this builds a join point and passes LoginCheckAspect.checkLogin
     * a closure that wraps showChooseCallTypeDialog_aroundBody0, where the real work happens.
     */
    @CheckLogin(userDefine = 1)
    private fun showChooseCallTypeDialog() {
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this)
        LoginCheckAspect.aspectOf().checkLogin(
            `UserHomePageActivity$AjcClosure1`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648)
        )
    }

    /**
     * Fades the name bar in once the banner has scrolled away and out when it comes back.
     */
    private fun showTitleBar(show: Boolean) {
        // Returning when the bar already matches keeps each scroll step from restarting the fade.
        if (show == (mTvTitleName.visibility == View.VISIBLE)) return
        val animation = if (show) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
        animation.duration = 300
        animation.setAnimationListener(ShowAndHiddenAnimationListener(mTvTitleName))
        mTvTitleName.visibility = if (show) View.VISIBLE else View.GONE
        mTvTitleName.startAnimation(animation)
    }

    /**
     * Each dialog stays open on an outside touch, has a transparent window so the layout draws its
     * own background, and spans the full width at the height of its content.
     */
    private fun createDialog(layoutId: Int): Dialog {
        val dialog = Dialog(this)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(layoutId)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    // 举报和屏蔽; a blocked user is offered unblock instead.
    private fun dialogReportAndBlackShow() {
        // Ref.ObjectRef holds the dialog so the click lambdas and the cancel listener all reach
        // the same instance.
        val dialog = Ref.ObjectRef<Dialog>()
        dialog.element = createDialog(R.layout.dialog_report_and_black)
        val tvBlack: TextView = dialog.element.findViewById(R.id.tv_black)
        val tvReport: TextView = dialog.element.findViewById(R.id.tv_report)
        val tvCancel: TextView = dialog.element.findViewById(R.id.tv_cancel)
        // The block state is read when the dialog opens, and the button acts on that state.
        val blocked = mUserInfo?.in_block == 1
        tvBlack.setText(if (blocked) R.string.homepage_unblock else R.string.blocked)
        tvBlack.setSafeOnClickListener {
            dialog.element.dismiss()
            // Unblocking sends block(aid, 0) at once; blocking first asks for confirmation in
            // dialogBlack.
            if (blocked) mViewModel.block(aid, 0) else dialogBlack()
        }
        tvReport.setSafeOnClickListener {
            dialog.element.dismiss()
            dialogReportShow()
        }
        tvCancel.setSafeOnClickListener(DialogReportAndBlackShowListener(dialog))
        dialog.element.show()
    }

    // 屏蔽
    private fun dialogBlack() {
        val dialog = Ref.ObjectRef<Dialog>()
        dialog.element = createDialog(R.layout.dialog_black)
        dialog.element.findViewById<View>(R.id.tv_ok).setSafeOnClickListener {
            // block(aid, 1) is sent only from the confirm button; cancel is handled by
            // DialogBlackListener.
            mViewModel.block(aid, 1)
            dialog.element.dismiss()
        }
        dialog.element.findViewById<View>(R.id.tv_cancel).setSafeOnClickListener(DialogBlackListener(dialog))
        dialog.element.show()
    }

    // 举报: every reason sends the same report.
    private fun dialogReportShow() {
        val dialog = Ref.ObjectRef<Dialog>()
        dialog.element = createDialog(R.layout.dialog_report)
        // All four reason views share one handler, so the reason chosen is never sent.
        for (id in intArrayOf(R.id.tv_report1, R.id.tv_report2, R.id.tv_report3, R.id.tv_report4)) {
            dialog.element.findViewById<View>(id).setSafeOnClickListener {
                mViewModel.report(aid)
                dialog.element.dismiss()
            }
        }
        dialog.element.findViewById<View>(R.id.tv_cancel).setSafeOnClickListener(DialogReportShowListener(dialog))
        dialog.element.show()
    }

    /**
     * This holds the static join-point description for showChooseCallTypeDialog, built once when
     * the class loads, together with the body the login advice runs.
     */
    companion object {
        private val `ajc$tjp_0`: JoinPoint.StaticPart

        init {
            val factory = Factory("UserHomePageActivity.kt", UserHomePageActivity::class.java)
            `ajc$tjp_0` = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("12", "showChooseCallTypeDialog", "com.obnotro.pure.mvvm.home.UserHomePageActivity", "", "", "", "void"),
                0
            )
        }

        /**
         * Body of showChooseCallTypeDialog, run by the login advice through
         * UserHomePageActivity$AjcClosure1 once the user is logged in.
         */
        @JvmStatic
        fun showChooseCallTypeDialog_aroundBody0(activity: UserHomePageActivity, joinPoint: JoinPoint) {
            // Without loaded info no dialog opens. mCallType is reset before each dialog, so an
            // earlier choice does not carry over.
            val info = activity.mUserInfo ?: return
            activity.mCallType = -1
            // The offered call types follow accept_talk and accept_voice, each compared with 1,
            // plus is_new; "homepage" is passed as it stands.
            DialogFactory.createChooseCallTypeDialog(
                activity, ChooseCallTypeListener(activity, info), "homepage",
                info.accept_talk == 1, info.accept_voice == 1, info.is_new
            )
        }
    }
}
