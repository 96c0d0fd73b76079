/*
 * Shows an incoming match request with the caller's name and round avatar, a looping ringtone, a
 * ripple animation and an 8-second countdown ring. The static starter drops the request when the
 * foreground activity is a call, waiting, store, billing or match screen. Rejecting sends match
 * command 2 with last argument 3. Accepting needs camera and microphone permission, then sends
 * command 3 and opens MatchActivity. When the countdown runs out, command 2 is sent with last
 * argument 2. Each of these paths finishes the activity, and onDestroy stops the animations and
 * releases the ringtone player and audio focus.
 */
package com.obnotro.pure.mvvm.match

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.core.App
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.mvp.video.call.agora.AgoraVideoChatActivity
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.mvvm.store.StoreActivity
import com.obnotro.pure.permissions.Permission
import com.obnotro.pure.permissions.PermissionCallback
import com.obnotro.pure.permissions.PermissionUtil
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.widgets.CircleProgressView
import com.obnotro.pure.widgets.WaveView
import net.frakbot.jumpingbeans.JumpingBeans

class ReceivedMatchActivity : BaseActivity(), AudioManager.OnAudioFocusChangeListener {

    companion object {
        @JvmStatic
        fun startActivity(context: Context?, matchId: String, head: String, name: String,aid:String) {
            // The request is simply dropped, not queued, when App.instance.curActivity is one of
            // these screens.
            if (App.instance.curActivity is AgoraVideoChatActivity) return
            if (App.instance.curActivity is CallingWaitActivity) return
            if (App.instance.curActivity is StoreActivity) return
            // The billing proxy activity belongs to the Play Billing library rather than this app,
            // so it is matched by class name instead of by type.
            if (App.instance.curActivity != null && TextUtils.equals(
                    "com.android.billingclient.api.ProxyBillingActivity",
                    App.instance.curActivity!!.componentName.className)) return
            if (App.instance.curActivity is MatchActivity) return
            if (context != null) {
                try {
                    val intent = Intent(context, ReceivedMatchActivity::class.java)
                    intent.putExtra("head", head)
                    intent.putExtra("matchId", matchId)
                    intent.putExtra("name", name)
                    intent.putExtra("aid",aid)
                    // NEW_TASK lets a non-Activity context, such as the application, start this
                    // screen. Any launch failure is logged and then ignored.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    L.e(e)
                }
            }
        }
    }

    /**
     * Both start empty and are filled from the intent extras in initViews before any match command
     * uses them.
     */
    var mMatchId = ""
    var mAid = ""

    private var mName = ""
    private var mHead = ""
    private lateinit var mWaitJumpingBeans: JumpingBeans

    private lateinit var mProgressView: CircleProgressView
    private lateinit var mIvRipper: WaveView

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_receive_matched
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val intent = intent
        if (intent != null) {
            // The !! throws if an extra is absent. startActivity above puts all four extras, so
            // launching through it supplies them.
            mName = intent.getStringExtra("name")!!
            mHead = intent.getStringExtra("head")!!
            mMatchId = intent.getStringExtra("matchId")!!
            mAid = intent.getStringExtra("aid")!!
        }

        mProgressView = findViewById(R.id.progress_bar)
        // The ring is drawn white on a transparent track and animates from 100 down to 0. Reaching
        // the end calls onEnd below.
        mProgressView.setNormalColor(Color.TRANSPARENT)
        mProgressView.setProgressColor(Color.WHITE)
        //目前定时为8秒
        mProgressView.showAnimation(100, 0, 8000)


        val ivName: TextView = findViewById(R.id.name)
        val ivHead: ImageView = findViewById(R.id.head)
        val ivReject: ImageView = findViewById(R.id.hangup)
        val ivAccept: ImageView = findViewById(R.id.accept)
        val tvJumpDesc: TextView = findViewById(R.id.desc)
        mIvRipper = findViewById(R.id.ripper_view)

        // The ripple grows from a 30dp to a 42dp radius, converted to pixels for the screen
        // density.
        mIvRipper.setInitialRadius(ScreenUtils.dp2px(30f).toFloat())
        mIvRipper.setMaxRadius(ScreenUtils.dp2px(42f).toFloat())
        mIvRipper.start()

        ivName.text = mName
        ImageLoader.getInstance().display(this,
            ImageConfig.Builder()
                .url(mHead)
                .into(ivHead)
                .setCircle()
                .build())
        mWaitJumpingBeans = JumpingBeans.with(tvJumpDesc)
            .appendJumpingDots()
            .build()

        ivReject.setSafeOnClickListener {
            // This reject path passes 3 as the last argument, while the timeout path in onEnd
            // passes 2.
            IMClient.getInstance().sendMatchCommand(2, mMatchId, mAid, 3)
            finish()
        }
        ivAccept.setSafeOnClickListener {
            // The accept command and the MatchActivity launch happen only in onSucceed, after the
            // permission is granted.
            PermissionUtil.request(this, object : PermissionCallback {
                override fun onSucceed(data: MutableList<String>) {
                    L.i("check permission success")
                    IMClient.getInstance().sendMatchCommand(3,
                        mMatchId,mAid,0)
                    MatchActivity.startActivity(this@ReceivedMatchActivity,
                        mMatchId,mAid)
                    finish()
                }

                override fun onFailed(data: MutableList<String>) {
                    // On denial, a settings dialog with request code 1001 is shown and this screen
                    // stays open, so the countdown keeps running and can still end the match.
                    val dialog = PermissionUtil.defaultSettingDialog(this@ReceivedMatchActivity,
                        1001,
                        { _, _ -> })
                    dialog.show()
                }
            }, *arrayOf(Permission.CAMERA_MICROPHONE))
        }

        // Progress ran out without an answer: hang up the match
        mProgressView.setOnChangeListener(object : CircleProgressView.OnChangeListener {
            override fun onEnd() {
                IMClient.getInstance().sendMatchCommand(2,mMatchId,mAid,2)
                finish()
            }

            override fun onProgressChanged(progress: Float, max: Float) {

            }
        })

        startAlarm()
    }

    /**
     * The empty override swallows the back key, so the screen is left only through reject, accept
     * or timeout.
     */
    override fun onBackPressed() {

    }

    /**
     * The player and AudioManager are created only when no player exists yet. The ring loops, and
     * playback starts only if focus is granted. Any Throwable is swallowed, so a ringtone failure
     * leaves the screen working silently.
     */
    private fun startAlarm() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.ring)
                mAm = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            mMediaPlayer?.isLooping = true
            //音频焦点
            val result = mAm?.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) ?: 1
            if (result == AudioManager.AUDIOFOCUS_GAIN) {
                mMediaPlayer?.start()
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * References are cleared after release, so a later startAlarm would build a fresh player.
     * Focus is abandoned with the same listener that requested it.
     */
    private fun stopAlarm() {
        mMediaPlayer?.stop()
        mMediaPlayer?.reset()
        mMediaPlayer?.release()
        mMediaPlayer = null
        mAm?.abandonAudioFocus(this)
        mAm = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // These lateinit fields are all set in initViews, which must have run before onDestroy.
        mProgressView.stopAnimation()
        mWaitJumpingBeans.stopJumping()
        mIvRipper.stop()
        stopAlarm()
    }

    private var mMediaPlayer: MediaPlayer? = null
    private var mAm: AudioManager? = null

    /**
     * Focus changes are only logged, and the ringtone is neither paused nor resumed.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        L.i("audio focus change")
    }


}
