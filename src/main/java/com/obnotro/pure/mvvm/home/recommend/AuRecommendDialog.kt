/*
 * Shows a matched user's name and circular avatar over a pulsing WaveView, then reports the user's
 * choice to the starting activity as a result code before finishing. Back and close give
 * RESULT_CODE_CANCEL, and rematch gives RESULT_CODE_REMATCH. The call button gives
 * RESULT_CODE_CALL only after the camera and microphone permissions are granted. Name, aid and
 * head come from intent extras read at the end of initViews.
 */
package com.obnotro.pure.mvvm.home.recommend

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.permissions.Permission
import com.obnotro.pure.permissions.PermissionCallback
import com.obnotro.pure.permissions.PermissionUtil
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.widgets.WaveView

class AuRecommendDialog : BaseActivity() {
    private lateinit var headImageView: ImageView
    private lateinit var heartBgImageView: WaveView
    private lateinit var mTvName: TextView
    private var name: String? = null
    private var aid: String? = null
    private var head: String? = null
    private var callType: Int = 0

    /**
     * These result codes are set with setResult just before each finish() in this screen.
     */
    companion object {
        const val RESULT_CODE_CALL = 101
        const val RESULT_CODE_CANCEL = 100
        const val RESULT_CODE_REMATCH = 102
    }

    override fun onBackPressed() {
        Count.getInstance().onEvent("match_user_recommend_dialog_back")
        // A back press counts as a cancel and gives the same code as the close button.
        setResult(RESULT_CODE_CANCEL);
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.au_layout_dialog_match_success
    }

    /**
     * Only a grant of the CAMERA_MICROPHONE permissions returns RESULT_CODE_CALL and closes the
     * screen. On denial the screen stays open and a settings dialog shows the permission failure
     * message.
     */
    private fun sendVideoCallRequest() {
        PermissionUtil.request(
            this, object : PermissionCallback {
                override fun onSucceed(grantPermissions: MutableList<String>) {
                    setResult(RESULT_CODE_CALL);
                    finish()
                }

                override fun onFailed(deniedPermissions: MutableList<String>) {
                    Count.getInstance().onEvent("au_chat_permission_failed_")
                    PermissionUtil.defaultSettingDialog(this@AuRecommendDialog)
                        .setMessage(R.string.permission_camera_microphone_fail)
                        .show()
                }
            }, Permission.CAMERA_MICROPHONE
        )
    }

    override fun onDestroy() {
        // The wave animation started at the end of initViews is stopped here.
        super.onDestroy()
        heartBgImageView.stop()

    }

    override fun initViews(savedInstanceState: Bundle?) {

        Count.getInstance().onEvent("match_user_recommend_dialog_show")

        val call = findViewById<ImageView>(R.id.btn_call)
        val recommendClose = findViewById<ImageView>(R.id.btn_close)
        val btnRecommend = findViewById<View>(R.id.btn_rematch)
        btnRecommend.setSafeOnClickListener {
            setResult(RESULT_CODE_REMATCH);
            finish()
        }
        headImageView = findViewById(R.id.head)
        heartBgImageView = findViewById(R.id.waveView)
        mTvName = findViewById(R.id.name)
        // The wave is given a 65dp maximum and a 50dp initial radius, both converted to pixels by
        // dp2px.
        heartBgImageView.setMaxRadius(ScreenUtils.dp2px(65f))
        heartBgImageView.setInitialRadius(ScreenUtils.dp2px(50f))

        recommendClose.setSafeOnClickListener {
            Count.getInstance().onEvent("match_user_recommend_dialog_close")
            setResult(RESULT_CODE_CANCEL);
            finish()
        }
        call.setSafeOnClickListener {
            // A null or empty aid makes the call button do nothing, so no permission request or
            // result follows.
            if (!TextUtils.isEmpty(aid)) {
                Count.getInstance().onEvent("match_user_recommend_dialog_call_click")
                sendVideoCallRequest()
            }
        }

        // The extras are read after the listeners are attached, which still works because clicks
        // only run later. aid stays null if the extra is missing.
        name = intent.getStringExtra("name")
        aid = intent.getStringExtra("aid")
        head = intent.getStringExtra("head")
        callType = intent.getIntExtra("callType", 0)

        mTvName.text = name
        ImageLoader.getInstance().display(
            this, ImageConfig.Builder().url(head).setCircle().placeholder(
                UserManager.getDefaultHeader(1)
            ).into(headImageView).build()
        )
        heartBgImageView.start()
    }

}
