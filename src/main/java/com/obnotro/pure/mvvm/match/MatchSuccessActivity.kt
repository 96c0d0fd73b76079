/*
 * Shows a matched peer's name and avatar while waiting, with a circular progress animation,
 * jumping dots and a looping ripple. The static startActivity packs four strings into extras that
 * initViews reads back. The screen closes when the progress animation ends, or when a
 * ReceiveMatchCommandEvent for the same matchId arrives with action 3 (opens MatchActivity) or
 * action 2. The progress end and action 2 both post ContinueMatchEvent(false). onDestroy stops the
 * three animations that initViews started.
 */
package com.obnotro.pure.mvvm.match

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.event.ContinueMatchEvent
import com.obnotro.pure.event.ReceiveMatchCommandEvent
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.widgets.CircleProgressView

import net.frakbot.jumpingbeans.JumpingBeans

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchSuccessActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context?, matchId: String, head: String, name: String,aid:String) {
            // A null context makes this a no-op.
            context?.run {
                val intent = Intent(this, MatchSuccessActivity::class.java)
                intent.putExtra("head", head)
                intent.putExtra("matchId", matchId)
                intent.putExtra("name", name)
                intent.putExtra("aid", aid)

                // Needed when context is not an Activity, such as an application context, from
                // which Android refuses to start an activity without this flag.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }

    }

    /**
     * Assigned in initViews and read again in onDestroy, so initViews must have run first.
     */
    private lateinit var animator: ValueAnimator
    private lateinit var progressView: CircleProgressView
    private lateinit var mIvRipper1: ImageView
    private lateinit var mIvRipper2: ImageView
    private lateinit var mWaitJumpingBeans: JumpingBeans

    /**
     * Filled from the intent extras; mMatchId filters the incoming match commands.
     */
    private var mAid = ""
    private var mMatchId = ""
    private var mHead = ""
    private var mName = ""

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_match_success
    }

    override fun initViews(savedInstanceState: Bundle?) {
        intent?.run {
            // The !! throws if any extra is missing, so every launch must supply all four; the
            // static startActivity does.
            mName = getStringExtra("name")!!
            mHead = getStringExtra("head")!!
            mMatchId = getStringExtra("matchId")!!
            mAid= getStringExtra("aid")!!
        }

        progressView = findViewById(R.id.progress_bar)
        progressView.setNormalColor(Color.TRANSPARENT)
        progressView.setProgressColor(
            Color.parseColor("#9d58ad"),
            Color.parseColor("#536DFE"), Color.parseColor("#7165dd"),
            Color.parseColor("#9d58ad"), Color.parseColor("#cd4b7b"),
            Color.parseColor("#536dfe")
        )

        progressView.showAnimation(100, 0, 15000)
        progressView.setOnChangeListener(object : CircleProgressView.OnChangeListener {
            override fun onProgressChanged(progress: Float, max: Float) {
            }

            // Runs when the progress animation finishes with no command received: tells listeners
            // not to continue matching, then closes.
            override fun onEnd() {
                L.d("onEvent","send ContinueMatchEvent=false")
                EventBus.getDefault().post(ContinueMatchEvent(false))
                finish()
            }
        })

        val peerNameLabel = findViewById<TextView>(R.id.name)
        val avatarIV = findViewById<ImageView>(R.id.head)
        val connectStatus = findViewById<TextView>(R.id.connect_status)
        mIvRipper1 = findViewById(R.id.ripper1)
        mIvRipper2 = findViewById(R.id.ripper2)

        peerNameLabel.text = mName

        ImageLoader.getInstance().display(
            this, ImageConfig.Builder()
                .url(mHead)
                .into(avatarIV)
                .setCircle()
                .build()

        )
        // Appends animated dots to the status text; they are stopped in onDestroy.
        mWaitJumpingBeans = JumpingBeans.with(connectStatus).appendJumpingDots().build()

        animator = ValueAnimator.ofFloat(0F, 1F)
        // Loops forever at a constant rate, moving one width per second.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.duration = 1000L
        // Both ripple images slide by one width, so the second follows the first seamlessly.
        animator.addUpdateListener { valueAnimator ->
            val offset = valueAnimator.animatedValue as Float
            // The width is read on every frame, not once. With width 200 and offset 0.5, ripple 1
            // sits at 100 and ripple 2 at -100, so the two stay side by side.
            var width = mIvRipper1.width
            val transition = width * offset
            mIvRipper1.translationX = transition
            mIvRipper2.translationX = transition - width
        }
        animator.start()
    }

    // Back is ignored while the match is being connected.
    override fun onBackPressed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMatchCommand(msg: ReceiveMatchCommandEvent) {
        // Commands for other matches are ignored. Action 3 opens MatchActivity for this match.
        // Action 2 posts ContinueMatchEvent(false) and closes, the same as the progress end. Any
        // other action does nothing.
        if (msg.data.matchId == mMatchId) {
            if (msg.data.action == 3) {
                val intent = Intent(this, MatchActivity::class.java)
                intent.putExtra("matchId", msg.data.matchId)
                intent.putExtra("aid", msg.data.aid)
                startActivity(intent)
                finish()
            }else if(msg.data.action == 2){
                L.d("onEvent","send ContinueMatchEvent=false")
                EventBus.getDefault().post(ContinueMatchEvent(false))
                finish()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the animations started in initViews so that none keeps running after the activity
        // is gone.
        progressView.stopAnimation()
        mWaitJumpingBeans.stopJumping()
        animator.cancel()
    }

}
