/*
 * Runs the match screen's search state. The button either stops a running search or requests
 * camera and microphone access through MatchTabPermissionCallback, and onMatchClick passes through
 * LoginCheckAspect.checkLogin before startMatch runs. startMatch and stopMatch flip isMatching and
 * together start or undo the radar, sweep, heart and head animations, the periodic head pop-ups
 * and the match-host request. Both return early when already in the wanted state, so every path
 * may call them freely. Answers arrive through the view model's liveData, the recommendation
 * dialog's result and ContinueMatchEvent, and each one either asks for another host while still
 * matching or stops.
 */
package com.obnotro.pure.mvvm.match

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginCheckAspect
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.invisible
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.event.ContinueMatchEvent
import com.obnotro.pure.model.response.MatchHostResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.mvvm.home.recommend.AuRecommendDialog
import com.obnotro.pure.permissions.Permission
import com.obnotro.pure.permissions.PermissionUtil
import com.obnotro.pure.utils.CallVideoUtil
import com.obnotro.pure.utils.RxUtils
import com.obnotro.pure.widgets.HeartImageView
import com.obnotro.pure.widgets.RadarViewGroup
import com.obnotro.pure.widgets.SweepView
import io.reactivex.disposables.Disposable
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 匹配标签页：申请摄像头和麦克风后发起匹配请求，雷达扫描直到 IM 推送匹配结果
 * (ReceivedMatchActivity)；匹配结束后的 ContinueMatchEvent 决定继续还是停止。
 */
class MatchTabFragment : BaseLifecycleFragment<MatchViewModel>() {

    /**
     * View fields are bound in setViewsAndEvents and must not be touched before it runs.
     */
    private lateinit var mRadarView: RadarViewGroup
    private lateinit var mSweepView: SweepView
    private lateinit var mIvHeart: HeartImageView
    private lateinit var mIvHead: ImageView
    private lateinit var mBtnMatch: TextView

    /**
     * Built once per view in setViewsAndEvents and reused by every start and stop of a search.
     */
    private lateinit var mHeartAnimator: ObjectAnimator
    private lateinit var mHeadAnimatorSet: AnimatorSet
    /**
     * Non-null only while a search runs; stopMatch disposes it and clears it.
     */
    private var mHeadDisposable: Disposable? = null

    /**
     * The single switch for the search state: the button text, the click branch and the repeat
     * requests all read it.
     */
    private var isMatching = false
    /**
     * The last host offered without a matchId, kept so a call can be placed to it when the
     * recommendation dialog returns RESULT_CODE_CALL.
     */
    private var mRecommended: MatchHostResponse? = null

    override fun getLayoutResId(): Int = R.layout.fragment_match_tab

    override fun getViewModelClass(): Class<MatchViewModel> = MatchViewModel::class.java

    override fun isSubscribeEvent(): Boolean = true

    override fun setViewsAndEvents() {
        mRadarView = findViewById(R.id.radar_view)
        mSweepView = findViewById(R.id.sweep_view)
        mIvHeart = findViewById(R.id.iv_heart)
        mIvHead = findViewById(R.id.iv_match_head)
        mBtnMatch = findViewById(R.id.btn_match)

        mRadarView.setOnViewReadyListener {
            // Uses the user's own head URL, or the default header for the user's gender when that
            // URL is empty.
            mRadarView.setCenterImage(if (UserInfo.headUrl.isEmpty()) UserManager.getDefaultHeader(UserInfo.gender) else UserInfo.headUrl)
        }
        // Heads of the other side pop up while searching
        mIvHead.setImageResource(UserManager.getDefaultHeader(if (UserManager.isHost) 1 else 2))

        // The three animators run together for 2000 ms, so each run fades the head in and back out
        // (alpha 0 to 1 to 0) while it grows from 0.5 to 1.2 times its size.
        mHeadAnimatorSet = AnimatorSet()
        mHeadAnimatorSet.playTogether(
            ObjectAnimator.ofFloat(mIvHead, "alpha", 0f, 1f, 0f),
            ObjectAnimator.ofFloat(mIvHead, "scaleX", 0.5f, 1.2f),
            ObjectAnimator.ofFloat(mIvHead, "scaleY", 0.5f, 1.2f))
        mHeadAnimatorSet.duration = 2000
        mHeadAnimatorSet.addListener(HeadAnimatorStartListener(mIvHead))

        // The heart fades in over 500 ms; its end listener is given the head set.
        mHeartAnimator = ObjectAnimator.ofFloat(mIvHeart, "alpha", 0f, 1f)
        mHeartAnimator.duration = 500
        mHeartAnimator.addListener(HeartAnimatorEndListener(mHeadAnimatorSet))

        mBtnMatch.setSafeOnClickListener {
            // The same button stops a running search, or starts the permission step when no search
            // is running.
            if (isMatching) {
                stopMatch()
            } else {
                activity?.let { PermissionUtil.request(it, MatchTabPermissionCallback(this), Permission.CAMERA_MICROPHONE) }
            }
        }
        findViewById<TextView>(R.id.tv_match_records).setSafeOnClickListener {
            MatchHistoryActivity.startActivity(context)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData() {
        // A queued match arrives over IM; a host without a matchId is offered to call instead.
        fetchData(mViewModel.liveData, {
            // Only a host with an aid but no matchId is shown in AuRecommendDialog; any other
            // answer changes nothing here.
            if (it.matchId.isNullOrEmpty() && !it.aid.isNullOrEmpty()) {
                mRecommended = it
                startActivityForResult(Intent(context, AuRecommendDialog::class.java)
                    .putExtra("name", it.name).putExtra("aid", it.aid).putExtra("head", it.head), REQ_RECOMMEND)
            }
        }, {
            // A failed host request ends the whole search so the animations do not keep running
            // with no request pending.
            onError(it)
            stopMatch()
        }, false)
    }

    /**
     * 开始匹配（需登录）
     */
    @CheckLogin(userDefine = 1)
    fun onMatchClick() {
        // Builds the join point from the static part set up in the companion and hands a closure
        // over this fragment to LoginCheckAspect.checkLogin, which decides whether the body runs.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this)
        LoginCheckAspect.aspectOf().checkLogin(
            MatchTabFragmentAjcClosure1(arrayOf(this, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    private fun startMatch() {
        // Without this guard a second start would replace mHeadDisposable and leave the earlier
        // interval running with nothing to dispose it.
        if (isMatching) return
        isMatching = true
        mBtnMatch.setText(R.string.match_stop)
        mRadarView.startScan()
        mSweepView.startSweep()
        mIvHeart.visible()
        mIvHeart.startHeart()
        mHeartAnimator.start()
        val headStarter = HeadAnimatorSetStarter(mHeadAnimatorSet)
        // Each tick of RxUtils.interval(3, 3) is passed on as a Long to the starter, which holds
        // the head animator set.
        mHeadDisposable = RxUtils.interval(3, 3).subscribe(RxConsumer { headStarter(it as Long) })
        // The first request of the search; later ones come from ContinueMatchEvent or the dialog's
        // rematch result.
        mViewModel.getMatchHost()
    }

    private fun stopMatch() {
        // Lets onDestroyView, error handling and dialog results call this without checking whether
        // a search is running.
        if (!isMatching) return
        isMatching = false
        mBtnMatch.setText(R.string.match_start)
        mHeadDisposable?.dispose()
        mHeadDisposable = null
        // Cancelling the heart animator still starts the head set (HeartAnimatorEndListener)
        mHeartAnimator.cancel()
        // Must come after mHeartAnimator.cancel(), so a head run started by the heart's end is
        // also cancelled.
        mHeadAnimatorSet.cancel()
        mIvHead.invisible()
        mIvHeart.stopHeart()
        mIvHeart.invisible()
        mSweepView.stopSweep()
        mRadarView.stopScan()
    }

    /**
     * Sent when a match screen closes: stop, or ask for the next match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueMatch(event: ContinueMatchEvent) {
        // A stop event always ends the search; a continue event requests again only while the
        // search is still on.
        if (event.isStop) {
            stopMatch()
        } else if (isMatching) {
            // Without the isMatching check, a continue event arriving after the user had stopped
            // would send a new request.
            mViewModel.getMatchHost()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the recommendation dialog's result is handled here.
        if (requestCode != REQ_RECOMMEND) return
        when (resultCode) {
            // Rematch requests another host only if the search was not stopped while the dialog
            // was open.
            AuRecommendDialog.RESULT_CODE_REMATCH -> if (isMatching) mViewModel.getMatchHost()
            AuRecommendDialog.RESULT_CODE_CALL -> {
                stopMatch()
                // The call uses the host kept in mRecommended; without a context or a kept host,
                // nothing is called.
                mRecommended?.let { host -> context?.let { CallVideoUtil.videoPlay4(host, it) } }
            }
            else -> stopMatch()
        }
    }

    override fun onDestroyView() {
        // Ends the interval subscription and the animators so none of them keep running once the
        // view is gone.
        stopMatch()
        super.onDestroyView()
    }

    companion object {
        /**
         * Request code for AuRecommendDialog, checked first in onActivityResult.
         */
        private const val REQ_RECOMMEND = 1
        /**
         * Static description of the onMatchClick execution; onMatchClick reads it when it builds
         * each join point.
         */
        private lateinit var `ajc$tjp_0`: JoinPoint.StaticPart

        init {
            // Runs once when the companion is loaded, so the static part is set before any click
            // reaches onMatchClick.
            `ajc$preClinit`()
        }

        private fun `ajc$preClinit`() {
            val factory = Factory("MatchTabFragment.kt", MatchTabFragment::class.java)
            `ajc$tjp_0` = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMatchClick",
                "com.obnotro.pure.mvvm.match.MatchTabFragment", "", "", "", "void"), 106)
        }

        @JvmStatic
        fun onMatchClick_aroundBody0(fragment: MatchTabFragment, joinPoint: JoinPoint) {
            // The body that the login check guards: it starts the search on the given fragment.
            fragment.startMatch()
        }
    }
}
