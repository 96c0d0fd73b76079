/*
 * Runs one video match session with a single peer. It reads the match id and peer id from the
 * intent, joins a video room named by the match id, publishes the local stream and starts a
 * 30-second countdown. Publish and play callbacks set two flags, and once both streams report
 * success the match is started exactly once. Countdown end, quit, skip and an incoming action-2
 * command for this match each end in stopMatch, which tears down animations, leaves the room,
 * posts ContinueMatchEvent and finishes the activity.
 */
package com.obnotro.pure.mvvm.match

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.invisible
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.event.ContinueMatchEvent
import com.obnotro.pure.event.ReceiveMatchCommandEvent
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.imlib.msg.impl.RecvUpdateMoney
import com.obnotro.pure.mvp.video.call.AgoraVideoSDK
import com.obnotro.pure.mvp.video.call.VideoChatPresenter
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.AnimatedImageView
import com.obnotro.pure.widgets.CircleProgressView
import com.obnotro.pure.widgets.VideoLiveView
import net.frakbot.jumpingbeans.JumpingBeans
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchActivity : BaseLifecycleActivity<MatchViewModel>() {
    private lateinit var mTvName: TextView
    private lateinit var mTvID: TextView
    private lateinit var mIvHead: ImageView
    private lateinit var mWebpAnimatedImageView: AnimatedImageView
    private lateinit var mGoldProgressView: CircleProgressView
    private lateinit var mIvMatchQuit: ImageView
    private lateinit var mIvMatchSkip: ImageView
    private lateinit var mMatchCountDown: ProgressBar
    private lateinit var mTvConnectStatus: TextView
    private lateinit var mRemoteLiveView: VideoLiveView
    private lateinit var mLocalLiveView: VideoLiveView
    private lateinit var mTvAddCoins: TextView
    /**
     * Created in startCountMatchTime and cancelled in stopMatch; null until the countdown starts.
     */
    private var mMatchCountDownAnimator: ValueAnimator? = null
    private var mWaitJumpingBeans: JumpingBeans? = null
    /**
     * Filled from the intent in initData; an empty value skips the peer profile fetch.
     */
    private var mAid = ""
    private var mMatchId = ""

    /**
     * Set only in startMatch. It keeps startMatch from running twice and picks the last argument
     * of the action-2 command: 0 once matching has begun, 4 before that.
     */
    private var isMatchCountTime = false // 是否开始匹配了
    /**
     * Reset to false on any nonzero state, so a later success must arrive again before matching
     * can start.
     */
    private var isPublishSuccess = false // 本地url是否推流成功了
    private var isOtherPublishSuccess = false // 远端url是否推流成功了

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * 锁屏时显示并点亮屏幕，保持常亮，禁止截屏
         */
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SECURE or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        super.onCreate(savedInstanceState)
    }

    override fun fetchData() {
        // Runs only when the view model posts profile data; no loading indicator is shown. It
        // fills name, id and a circular head image, and binds the large view to the peer's rid.
        fetchData(mViewModel.userInfoLiveData, success = {
            mTvID.text = getString(R.string.id, it.rid.toString())
            mTvName.text = it.name
            ImageLoader.getInstance().display(
                this@MatchActivity, ImageConfig.Builder().url(it.head)
                    .into(mIvHead).setCircle().build()
            )
            mRemoteLiveView.setPlayingStream(it.rid)
        }, needShowLoading = false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        intent?.let {
            // The !! throws if either extra is missing; startActivity below always puts both.
            mMatchId = it.getStringExtra("matchId")!!
            mAid = it.getStringExtra("aid")!!
        }

        // Only publish and play state changes are handled, and state code 0 counts as success.
        // Both paths feed checkMatchStartCountTime, so they may arrive in either order.
        AgoraVideoSDK.getSDK().setVideoChatListener(object : VideoChatPresenter.onVideoChatListener {
            override fun onUserJoined(uid: Int) {}

            override fun onUserOffline(uid: Int, reason: Int) {}

            override fun onLoginSuccess(uid: Int) {}

            override fun onPublishStateUpdate(stateCode: Int, streamID: String) {
                L.i("Match", "onPublishStateUpdate reason=$stateCode")
                if (stateCode == 0) {
                    isPublishSuccess = true
                    checkMatchStartCountTime()
                } else {
                    isPublishSuccess = false
                }
            }

            override fun onPlayStateUpdate(stateCode: Int, streamID: String, uid: Int) {
                // 对方的推流情况
                L.i("Match", "onPlayStateUpdate stateCode=$stateCode")
                if (stateCode == 0) {
                    isOtherPublishSuccess = true
                    checkMatchStartCountTime()
                } else {
                    isOtherPublishSuccess = false
                }
            }

            override fun onDisconnect(code: Int, msg: String) {}

            override fun onError(err: Int) {}
        })
        // Speaker, front camera and video are set before the room is joined.
        AgoraVideoSDK.getSDK().enableSpeaker(true)
        AgoraVideoSDK.getSDK().setFrontCam(true)
        AgoraVideoSDK.getSDK().setBuiltInSpeakerOn(true);
        AgoraVideoSDK.getSDK().enableVideo()
        // The local stream is published under the user's own rid, and the room joined is the match
        // id.
        mLocalLiveView.setPublishStream(UserInfo.rid)
        AgoraVideoSDK.getSDK().loginRoom(mMatchId, UserInfo.rid)
        if (mAid.isNotEmpty()) {
            mViewModel.fetchUserInfo(mAid)
        }
        // The countdown starts right away, whether or not the streams succeed; if they never both
        // succeed within 30 s, the end handler sends code 4.
        startCountMatchTime()
    }

    /**
     * Example: publish succeeds first and nothing happens; play succeeds later and startMatch
     * runs. If a state later drops to nonzero and returns to 0, isMatchCountTime stops a second
     * start.
     */
    private fun checkMatchStartCountTime() {
        // 必须都推流成功了才可以进行匹配
        if (isPublishSuccess && isOtherPublishSuccess) {
            if (!isMatchCountTime) {
                startMatch()
            }
        }
    }

    private fun startMatch() {
        L.i("VideoChat", "startVideoChat")
        // Action 1 with code 0 announces to the peer that matching has begun.
        IMClient.getInstance().sendMatchCommand(1, mMatchId, mAid, 0)
        UserManager.userStatus = UserManager.STATUS_CALLING
        mTvConnectStatus.gone()
        mWaitJumpingBeans?.stopJumping()
        showGoldAnimation()
        // Set after the UI work, so until this point quit, skip and the countdown end still send
        // code 4.
        isMatchCountTime = true
    }

    private fun startCountMatchTime() {
        // The bar runs from 100 down to 0 over 30000 ms, so it drops about one unit every 300 ms.
        mMatchCountDownAnimator = ValueAnimator.ofInt(100, 0)
        mMatchCountDownAnimator?.duration = 30000
        mMatchCountDownAnimator?.addUpdateListener {
            val value = it.animatedValue as Int
            mMatchCountDown.progress = value
        }
        mMatchCountDownAnimator?.addListener(object : AnimatorListenerAdapter() {
            // A natural end sends action 2 and then closes the session.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                IMClient.getInstance().sendMatchCommand(2, mMatchId, mAid, if (isMatchCountTime) 0 else 4)
                stopMatch()
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                // ValueAnimator calls onAnimationEnd after a cancel. Removing the listeners here
                // stops the end handler from sending a second action-2 command and re-entering
                // stopMatch when stopMatch cancels the countdown.
                animation.removeAllListeners()
            }
        })
        mMatchCountDownAnimator?.start()
    }


    /**
     * isStop is true only from the quit button and is passed on in ContinueMatchEvent; skip,
     * countdown end and remote stop all use false.
     */
    private fun stopMatch(isStop: Boolean = false) {
        // Must come first, so the cancel path strips the countdown listeners before anything else
        // runs.
        mMatchCountDownAnimator?.cancel()
        mGoldProgressView.stopAnimation()
        mWebpAnimatedImageView.stopAnimation()
        mTvAddCoins.clearAnimation()
        UserManager.userStatus = UserManager.STATUS_ONLINE
        mWaitJumpingBeans?.stopJumping()
        AgoraVideoSDK.getSDK().logoutRoom()
        // Detaching the listener keeps late stream callbacks from touching this activity after it
        // finishes.
        AgoraVideoSDK.getSDK().setVideoChatListener(null)
        EventBus.getDefault().post(ContinueMatchEvent(isStop))
        L.d("onEvent", "send ContinueMatchEvent=$isStop")
        finish()
    }

    override fun setViewsAndEvents() {
        mTvName = findViewById(R.id.txt_live_name)
        mTvID = findViewById(R.id.txt_live_id)
        mIvHead = findViewById(R.id.head)
        mWebpAnimatedImageView = findViewById(R.id.webp_animator_view)
        mGoldProgressView = findViewById(R.id.progress_bar)
        mIvMatchQuit = findViewById(R.id.match_quit)
        mIvMatchSkip = findViewById(R.id.match_skip)
        mMatchCountDown = findViewById(R.id.match_count_down)
        mRemoteLiveView = findViewById(R.id.vl_big_view)
        mLocalLiveView = findViewById(R.id.vl_small_view)
        mTvAddCoins = findViewById(R.id.add_coins)
        mTvConnectStatus = findViewById(R.id.txt_status)
        mWaitJumpingBeans = JumpingBeans.with(mTvConnectStatus)
            .appendJumpingDots()
            .build()
        // The dots are built stopped; startMatch stops them again when it hides the status text.
        mWaitJumpingBeans?.stopJumping()

        // Quit and skip send the same command and differ only in the isStop flag passed to
        // stopMatch.
        mIvMatchQuit.setSafeOnClickListener {
            if (isMatchCountTime) {
                IMClient.getInstance().sendMatchCommand(2, mMatchId, mAid, 0)
            } else {
                IMClient.getInstance().sendMatchCommand(2, mMatchId, mAid, 4)
            }
            stopMatch(true)
        }
        mIvMatchSkip.setSafeOnClickListener {
            if (isMatchCountTime) {
                IMClient.getInstance().sendMatchCommand(2, mMatchId, mAid, 0)
            } else {
                IMClient.getInstance().sendMatchCommand(2, mMatchId, mAid, 4)
            }
            stopMatch()
        }
    }

    /**
     * Back is ignored, so the screen closes only through quit, skip, countdown end or a remote
     * stop.
     */
    override fun onBackPressed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMatchCommand(msg: ReceiveMatchCommandEvent) {
        // Commands for other matches are ignored. Action 2 closes the session without sending a
        // command back.
        if (msg.data.matchId == mMatchId) {
            if (msg.data.action == 2) {
                stopMatch()
            }
        }
    }

    /**
     * Runs only for hosts. A ring fills 0 to 100 over 15 s, then the image switches to a second
     * drawable that plays once, then the coin text grows from 1x to 1.3x over 1 s, and finally all
     * of it is hidden.
     */
    private fun showGoldAnimation() {
        if (UserManager.isHost()) {
            mWebpAnimatedImageView.visible()
            mGoldProgressView.visible()
            findViewById<ImageView>(R.id.gold_bg).visibility = View.VISIBLE
            mWebpAnimatedImageView.setImageResource(R.drawable.ic_match_gold)
            mGoldProgressView.showAnimation(0, 100, 15000)
            mGoldProgressView.setOnChangeListener(object : CircleProgressView.OnChangeListener {
                override fun onProgressChanged(curr: Float, max: Float) {}
                override fun onEnd() {
                    mGoldProgressView.invisible()
                    mWebpAnimatedImageView.setImageResource(R.drawable.ic_match_gold_2)
                    mWebpAnimatedImageView.setLoopCount(1)
                    mWebpAnimatedImageView.setOnFinishedListener {
                        //属性动画设置伸缩
                        val valueAnimator = ValueAnimator.ofFloat(1f, 1.3f)
                        valueAnimator.addUpdateListener { animation ->
                            val scaleFactor = animation.animatedValue.toString().toFloat()
                            //双缩放
                            mTvAddCoins.scaleX = scaleFactor
                            mTvAddCoins.scaleY = scaleFactor
                        }
                        valueAnimator.duration = 1000
                        // The first listener shows the coin text when scaling starts; the second
                        // one below hides the text, the image and the gold background when it
                        // ends.
                        valueAnimator.addListener(object :Animator.AnimatorListener{
                            override fun onAnimationStart(animation: Animator) {
                                mTvAddCoins.visible()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                        })
                        valueAnimator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                mWebpAnimatedImageView.invisible()
                                mTvAddCoins.invisible()
                                findViewById<ImageView>(R.id.gold_bg).visibility = View.INVISIBLE
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                        valueAnimator.start()
                    }
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_match
    }

    override fun getViewModelClass(): Class<MatchViewModel> {
        return MatchViewModel::class.java
    }

    /**
     * Stores the new gold total; the toast is a debug-only message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveUpdateMoney(event: RecvUpdateMoney) {
        ToastUtil.showDebugShort("gold=${event.gold},changeGold=${event.changeGold},reason=${event.reason}")
        UserManager.updateGold(event.gold)
    }

    companion object {
        /**
         * NEW_TASK lets this start from a non-activity context; a null context starts nothing.
         */
        @JvmStatic
        fun startActivity(context: Context?, matchId: String, aid: String) {
            val intent = Intent(context, MatchActivity::class.java)
            intent.putExtra("matchId", matchId)
            intent.putExtra("aid", aid)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }
    }
}
