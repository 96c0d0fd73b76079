/*
 * Plays one video described by intent extras, either at once or behind a blurred, priced lock.
 * setViewsAndEvents reads the extras, wires the like and follow controls and makes the choice: a
 * paid video, or one the owner views, plays at once; any other shows the lock. The lock's unlock
 * button buys with coins or opens the store, and its free button plays only for premium users.
 * Like, follow and purchase results return through fetchData, and the player follows the
 * activity's pause, resume and destroy.
 */
package com.obnotro.pure.mvvm.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginCheckAspect
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.UserVideoResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.widgets.HeartStandardGSYVideoPlayer
import com.obnotro.pure.widgets.dialog.DialogFactory

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.Conversions
import org.aspectj.runtime.reflect.Factory

/**
 * Plays one of a user's videos. A locked video shows its price first and is bought with coins
 * (premium users may watch it free). Double tap or the heart likes it; the owner can be followed.
 */
class VideoPlayActivity : BaseLifecycleActivity<VideoPlayViewModel>() {

    /**
     * These are copies of the extras; mFollowed and mLiked then follow taps and results.
     */
    private var mAid = ""
    private var mVid = ""
    private var mPrice = 0
    private var mFollowed = 0
    /**
     * This starts false on each launch, because no extra carries an existing like.
     */
    private var mLiked = false

    private lateinit var mPlayer: HeartStandardGSYVideoPlayer
    private lateinit var mIvCover: ImageView
    private lateinit var mLayoutUnlock: View
    private lateinit var mBtnLike: ImageView
    private lateinit var mBtnFollow: ImageView

    override fun getLayoutId(): Int = R.layout.activity_video_play

    override fun getViewModelClass(): Class<VideoPlayViewModel> = VideoPlayViewModel::class.java

    override fun setViewsAndEvents() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        mAid = intent.getStringExtra("aid") ?: ""
        mVid = intent.getStringExtra("vid") ?: ""
        mPrice = intent.getIntExtra("price", 0)
        mFollowed = intent.getIntExtra("followed", 0)

        mPlayer = findViewById(R.id.video_player)
        mIvCover = findViewById(R.id.iv_cover)
        mLayoutUnlock = findViewById(R.id.layout_unlock)
        mBtnLike = findViewById(R.id.btn_like)
        mBtnFollow = findViewById(R.id.btn_follow)

        mPlayer.isLooping = true
        // The player is only set up here; nothing plays until play() starts it.
        mPlayer.setUp(intent.getStringExtra("url"), true, "")
        // A double tap only ever likes; the heart button toggles.
        mPlayer.setOnTouchDoubleUp {
            if (!mLiked) likeVideo(true)
        }
        mBtnLike.setSafeOnClickListener { likeVideo(!mLiked) }
        // The follow state passed in is shown before any result arrives.
        setFollowed(mFollowed)
        mBtnFollow.setSafeOnClickListener {
            // Each tap sends the opposite of the current follow state.
            if (mFollowed == 1) mViewModel.unFollow(mAid) else mViewModel.follow(mAid)
        }

        val isSelf = UserManager.isSelf(mAid)
        if (isSelf) mBtnFollow.gone()
        // Any other video shows the lock, with the image extra as its blurred cover.
        if (intent.getBooleanExtra("paid", false) || isSelf) {
            play()
        } else {
            showLock(intent.getStringExtra("image"))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData() {
        fetchData(mViewModel.likeVideoLiveData, {
            // mLiked was already flipped when the request went out, so success only redraws the
            // icon from it.
            mBtnLike.setImageResource(if (mLiked) R.drawable.ic_video_liked else R.drawable.ic_video_unliked)
        }, {
            // The like did not go through, so the previous state stands.
            mLiked = !mLiked
            onError(it)
        }, false)

        fetchData(mViewModel.followLiveData, { setFollowed(1) })

        fetchData(mViewModel.cancelFollowLiveData, { setFollowed(0) })

        // A successful purchase goes straight to play; nothing here marks the video as paid.
        fetchData(mViewModel.buyVideoLiveData, { play() })
    }

    private fun setFollowed(followed: Int) {
        mFollowed = followed
        mBtnFollow.setImageResource(if (followed == 1) R.drawable.ic_homepage_followed else R.drawable.ic_homepage_unfollow)
    }

    /**
     * The lock and cover are hidden before starting, so play works from either path: at once or
     * after unlocking.
     */
    private fun play() {
        mLayoutUnlock.gone()
        mIvCover.gone()
        mPlayer.startPlayLogic()
    }

    private fun showLock(image: String?) {
        ImageLoader.getInstance().display(
            this, ImageConfig.Builder().url(image).setBlur().setBlurRadius(25, 3).into(mIvCover).build()
        )
        mIvCover.visible()
        mLayoutUnlock.visible()
        // The price appears twice, in the notice text and on the unlock button.
        findViewById<TextView>(R.id.tv_notice).text = getString(R.string.video_lock_notice, "$mPrice")
        val btnUnlock: TextView = findViewById(R.id.btn_unlock)
        btnUnlock.text = mPrice.toString()
        btnUnlock.setSafeOnClickListener { onUnlockClick() }
        findViewById<View>(R.id.btn_watch_free).setSafeOnClickListener { watchFree() }
    }

    // 金币不足去商店，否则购买
    private fun onUnlockClick() {
        // For example, 50 coins against a price of 80 opens the store, while 80 against 80 sends
        // the unlock.
        if (UserInfo.gold < mPrice) {
            LoginManager.getInstance().toStore(this)
        } else {
            mViewModel.unlockVideo(mAid, mVid)
        }
    }

    private fun watchFree() {
        // Premium users play without buying.
        if (UserInfo.isPremium) {
            play()
        } else {
            DialogFactory.showVideoLimitDialog(this)
        }
    }

    /**
     * The login check runs first: like is boxed into both the join point and the closure, and the
     * advice then runs likeVideo_aroundBody0.
     */
    @CheckLogin(userDefine = 1)
    private fun likeVideo(like: Boolean) {
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this, Conversions.booleanObject(like))
        LoginCheckAspect.aspectOf().checkLogin(
            `VideoPlayActivity$AjcClosure1`(arrayOf<Any>(this, Conversions.booleanObject(like), joinPoint))
                .linkClosureAndJoinPoint(69648)
        )
    }

    /**
     * Player pause and resume follow the activity, and the player is released before
     * super.onDestroy.
     */
    override fun onPause() {
        super.onPause()
        mPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        mPlayer.onVideoResume()
    }

    override fun onDestroy() {
        mPlayer.release()
        super.onDestroy()
    }

    companion object {
        private val `ajc$tjp_0`: JoinPoint.StaticPart

        init {
            val factory = Factory("VideoPlayActivity.kt", VideoPlayActivity::class.java)
            `ajc$tjp_0` = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("12", "likeVideo", "com.obnotro.pure.mvvm.home.VideoPlayActivity", "boolean", "like", "", "void"),
                0
            )
        }

        /**
         * Flattens the video into the extras read back in setViewsAndEvents, so the keys must
         * match there; followed comes from the caller, not from the video.
         */
        fun startActivity(context: Context, aid: String, video: UserVideoResponse, followed: Int) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("aid", aid)
            intent.putExtra("vid", video.vid)
            intent.putExtra("url", video.url)
            intent.putExtra("image", video.image)
            intent.putExtra("paid", video.paid)
            intent.putExtra("price", video.price)
            intent.putExtra("followed", followed)
            context.startActivity(intent)
        }

        /**
         * Body of likeVideo, run by the login advice through VideoPlayActivity$AjcClosure1. mode 1
         * likes, 0 takes the like back.
         */
        @JvmStatic
        fun likeVideo_aroundBody0(activity: VideoPlayActivity, like: Boolean, joinPoint: JoinPoint) {
            // mLiked is set before the result arrives, which is why the failure handler in
            // fetchData flips it back.
            activity.mLiked = like
            activity.mViewModel.likeVideo(activity.mAid, activity.mVid, if (like) 1 else 0)
        }
    }
}
