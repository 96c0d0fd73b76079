/*
 * Lets the user turn auto reply on or off and set its text and one image. The saved settings are
 * requested in initData and shown by the liveData observer. The switch only enables or disables
 * the text field and the image button. On submit the settings go into an AutoReplyResponse: it is
 * sent to upload first when the image path names an existing local file, otherwise straight to the
 * update call. The update observer shows an on or off toast from the returned value and closes the
 * screen. mImageUrl is shared by loading, picking and submitting.
 */
package com.obnotro.pure.mvvm.reply

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.config.H5UrlConfig
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.AutoReplyResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.PhotoPicker
import com.obnotro.pure.utils.ToastUtil
import java.io.File

/**
 * 自动回复设置：开关、回复文字和一张私密图片。reply_type 1 为开启，0 为关闭。
 */
class AutoReplyActivity : BaseLifecycleActivity<AutoReplyViewModel>() {
    private lateinit var mSwitch: SwitchCompat
    private lateinit var mEtReply: EditText
    /**
     * Not private; showImage draws the chosen or stored image into it.
     */
    lateinit var mAddImage: ImageView

    /**
     * A local file path after a pick, the stored "bucket/key" path after loading.
     */
    var mImageUrl: String? = null

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, AutoReplyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_auto_reply

    override fun getViewModelClass(): Class<AutoReplyViewModel> = AutoReplyViewModel::class.java

    override fun setViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init()
        showArrowBackIcon()
        setTitle(R.string.auto_reply_title)

        mSwitch = findViewById(R.id.auto_reply_switch)
        mEtReply = findViewById(R.id.auto_reply_edit)
        mAddImage = findViewById(R.id.auto_reply_add_image)
        val clearIcon = findViewById<View>(R.id.auto_reply_clear)
        val editIcon = findViewById<View>(R.id.auto_reply_edit_icon)

        // The watcher is given the length label, the field, both icons and this activity.
        mEtReply.addTextChangedListener(
            AutoReplyTextWatcher(findViewById(R.id.auto_reply_edit_length), this, mEtReply, clearIcon, editIcon)
        )
        clearIcon.setSafeOnClickListener(ClearEditTextListener(mEtReply))
        // A disabled field takes no clicks, so its container tells the user to turn the switch on.
        findViewById<View>(R.id.auto_reply_edit_layout).setSafeOnClickListener(EditTextDisabledToastListener(mEtReply))
        // Only the enabled state follows the switch. Text and image stay as they are when it is
        // turned off, and they are still sent on submit.
        mSwitch.setOnCheckedChangeListener { _, isChecked -> setReplyEnabled(isChecked) }
        mAddImage.setSafeOnClickListener {
            if (mSwitch.isChecked) selectPhoto() else ToastUtil.showShortToast(R.string.auto_reply_turn_on_notice)
        }
        findViewById<View>(R.id.auto_reply_help).setSafeOnClickListener {
            H5UrlConfig.h5AutoReply(this, false, UserInfo.languageCode)
        }
        findViewById<View>(R.id.auto_reply_submit).setSafeOnClickListener { submit() }
        // Starts disabled until the saved settings arrive.
        setReplyEnabled(false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mViewModel.getAutoReplyData()
    }

    override fun fetchData() {
        fetchData(mViewModel.liveData, {
            // replyType 1 turns the switch on, and any other value leaves it off. Setting
            // isChecked fires the listener only when the state changes, so setReplyEnabled is also
            // called directly.
            mSwitch.isChecked = it.replyType == 1
            setReplyEnabled(it.replyType == 1)
            mEtReply.setText(it.privateImage.text)
            // Replaces any image picked before the data arrived.
            mImageUrl = it.privateImage.imgUrl
            showImage()
        })
        fetchData(mViewModel.updateLiveData, {
            // The returned value is read as the reply type: 1 shows the "on" toast, and anything
            // else shows "off".
            ToastUtil.showShortToast(if (it == 1) R.string.auto_reply_on else R.string.auto_reply_off)
            finish()
        })
    }

    private fun setReplyEnabled(enabled: Boolean) {
        mEtReply.isEnabled = enabled
        mAddImage.isEnabled = enabled
    }

    private fun showImage() {
        // With no image the button keeps its own look.
        if (mImageUrl.isNullOrEmpty()) return
        ImageLoader.getInstance().display(this, ImageConfig.Builder()
            .url(mImageUrl)
            .into(mAddImage)
            .build())
    }

    private fun selectPhoto() {
        // The pick result comes back through PhotoCompressListener, which holds this activity.
        PhotoPicker.pickOne(this, PhotoCompressListener(this))
    }

    private fun submit() {
        Count.getInstance().onEvent("auto_reply_submit")
        Count.getInstance().onEvent(if (mSwitch.isChecked) "open_auto_reply" else "close_auto_reply")
        val response = AutoReplyResponse()
        response.replyType = if (mSwitch.isChecked) 1 else 0
        response.privateImage.text = mEtReply.text.toString()
        // A missing image is sent as an empty string, which also skips the upload below.
        response.privateImage.imgUrl = mImageUrl ?: ""
        // A picked image is still a local file: upload it first, the view model then saves.
        if (response.privateImage.imgUrl.isNotEmpty() && File(response.privateImage.imgUrl).exists()) {
            mViewModel.uploadImage(response)
        } else {
            // A stored path, or no image, is not a local file, so the settings are saved directly.
            mViewModel.updateAutoReply(response)
        }
    }
}
