/*
 * Lets the user attach one photo or one recorded video, add text and publish them through
 * TodayViewModel, closing the screen once the publish result succeeds. The add/preview image is
 * the hub: with nothing attached it starts photo picking or video recording, and with something
 * attached it opens a preview or player. mLocalPath and mType are the shared state between the
 * pickers, the delete button and submit. Video recording first goes through a permission request,
 * and a denial can detour through the system settings screen before VideoRecordActivity is
 * launched.
 */
package com.obnotro.pure.mvvm.today

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cc.shinichi.library.ImagePreview
import com.afollestad.materialdialogs.MaterialDialog
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.imageloader.GlideEngine
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.record.VideoRecordActivity
import com.obnotro.pure.permissions.Permission
import com.obnotro.pure.permissions.PermissionCallback
import com.obnotro.pure.permissions.PermissionUtil
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.act.SimplePlayer
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.dialog.DialogFactory

/**
 * Screen for composing and publishing a status with a single photo or video plus text.
 */
class PublishStatusActivity : BaseLifecycleActivity<TodayViewModel>() {

    private lateinit var mIvAdd: ImageView
    private lateinit var mIvDelete: ImageView
    private lateinit var mTvSubmit: TextView
    private lateinit var mIvPlay: ImageView
    private lateinit var mTvCancel: TextView
    private lateinit var mEtText: EditText

    /**
     * Kind of attachment passed to publish: photo selection sets 1 and a recorded video sets 2,
     * and the add image only shows an image preview when it is 1. It starts at 2, but submit is
     * blocked until mLocalPath is set, and every path that sets mLocalPath also sets this.
     */
    private var mType = 2

    /**
     * Path of the attached file, or empty when nothing is attached; emptiness is what submit and
     * the add image check.
     */
    private var mLocalPath = ""

    companion object {
        /**
         * A null context does nothing.
         */
        fun startActivity(context: Context?) {
            context?.let {
                context.startActivity(Intent(context, PublishStatusActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_status
    }

    override fun getViewModelClass(): Class<TodayViewModel> {
        return TodayViewModel::class.java
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * On a successful publish result from the view model, shows a toast and closes the screen;
     * only the success case is handled here.
     */
    override fun fetchData() {
        fetchData(mViewModel.publishLiveData, success = {
            ToastUtil.showShortToast(R.string.publish_status_success)
            finish()
        })
    }

    /**
     * Replaces the default back behaviour with a confirmation, so the draft is only discarded when
     * the user picks yes.
     */
    override fun onBackPressed() {
        MaterialDialog(this).message(R.string.do_you_cancel_publish_status)
                .positiveButton(android.R.string.yes, null, {
                    finish()
                })
                .negativeButton(android.R.string.no)
                .show()
    }

    override fun setViewsAndEvents() {
        mIvAdd = findViewById(R.id.image_add)
        mIvDelete = findViewById(R.id.image_del)
        mTvSubmit = findViewById(R.id.submit)
        mIvPlay = findViewById(R.id.video_play)
        mTvCancel = findViewById(R.id.cancel)
        mEtText = findViewById(R.id.edit)
        // Attachment is checked before text, so with neither set only the missing-picture toast
        // appears; for example, a video with empty text shows status_no_text and nothing is
        // published.
        mTvSubmit.setSafeOnClickListener {
            if (TextUtils.isEmpty(mLocalPath)) {
                ToastUtil.showShortToast(R.string.status_no_pic)
                return@setSafeOnClickListener
            }
            val text = mEtText.text.toString()
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showShortToast(R.string.status_no_text)
                return@setSafeOnClickListener
            }
            mViewModel.publish(mType, text, mLocalPath)
        }

        // Same confirmation as the back button; no just dismisses the dialog.
        mTvCancel.setSafeOnClickListener {
            MaterialDialog(this).message(R.string.do_you_cancel_publish_status)
                    .positiveButton(android.R.string.yes, null, {
                        finish()
                    })
                    .negativeButton(android.R.string.no)
                    .show()
        }

        // Restores the placeholder and clears the path so the next tap on the add image starts
        // picking again; mType is left as is and is overwritten by the next pick.
        mIvDelete.setSafeOnClickListener {
            mIvAdd.setImageResource(R.mipmap.add)
            mLocalPath = ""
            mIvPlay.gone()
            mIvDelete.gone()
        }

        mIvAdd.setSafeOnClickListener {
            // Nothing attached yet: offer a choice between photo and video, or go straight to
            // video recording when UserInfo.canPublishImage is false.
            if (TextUtils.isEmpty(mLocalPath)) {
                if (UserInfo.canPublishImage) {
                    DialogFactory.createMsgOperatePop(
                            mIvAdd,
                            resources.getStringArray(R.array.publish_status_item_array)
                    ) { position ->
                        when (position) {
                            // Position 0 and 1 follow the order of publish_status_item_array.
                            0 -> {
                                addPic()
                            }
                            1 -> {
                                addVideo()
                            }
                        }
                    }
                } else {
                    addVideo()
                }
            } else {
                // Something is attached: photos open a single-image preview with no indicator or
                // download button, and anything else is handed to SimplePlayer.
                if (mType == 1) {
                    ImagePreview.getInstance()
                            .setContext(this)
                            .setIndex(0)
                            .setImage(mLocalPath)
                            .setShowIndicator(false)
                            .setShowDownButton(false)
                            .setEnableDragClose(true)
                            .start()
                } else {
                    SimplePlayer.start(this, mLocalPath, "")
                }
            }
        }

    }

    /**
     * Opens a photo picker that also allows taking a picture, limited to one PNG or JPEG image,
     * with GIFs and videos excluded.
     */
    fun addPic() {
        EasyPhotos.createAlbum(
                this,
                true,
                GlideEngine.getInstance()
        )
                .setCount(1)
                .setFileProviderAuthority("com.obnotro.pure.FileProvider")
                .setCleanMenu(false)
                .setPuzzleMenu(false)
                .filter("image/png", "image/jpg", "image/jpeg")
                .setVideo(false)
                .setGif(false)
                .setCameraLocation(0)
                .start(object : SelectCallback() {
                    override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
                        // A null result, such as a cancelled pick, leaves the current attachment
                        // untouched.
                        photos?.apply {
                            // With the count limited to one there is a single photo; if several
                            // came back, the last one would decide the path and preview.
                            photos.forEach {
                                L.d("origin path=$it")
                                mLocalPath = it.path
                                ImageLoader.getInstance().display(
                                        this@PublishStatusActivity,
                                        ImageConfig.Builder()
                                                .url(it.path)
                                                .into(mIvAdd)
                                                .build()
                                )
                                mType = 1
                                mIvDelete.visible()
                            }
                        }
                    }
                })
    }

    // 2001: back from the permission settings screen; 10002: result of VideoRecordActivity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Returning from the settings screen opened after a denial asks for the permissions
            // again; on this second attempt a failure is only counted, so the settings dialog is
            // not reopened in a loop.
            2001 -> {
                PermissionUtil.request(this,
                        object : PermissionCallback {
                            override fun onSucceed(permissions: MutableList<String>) {
                                Count.getInstance().onEvent("goto_video_record")
                                startActivityForResult(
                                        Intent(
                                                this@PublishStatusActivity,
                                                VideoRecordActivity::class.java
                                        ), 10002
                                )
                            }

                            override fun onFailed(permissions: MutableList<String>) {
                                Count.getInstance()
                                        .onEvent("goto_video_record_fail_no_permission")
                            }
                        },
                        Permission.CAMERA_MICROPHONE_STORAGE

                )
            }
            // Only an OK result with an Intent is used; cancelling the recorder leaves the current
            // attachment and controls unchanged.
            10002 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    if ((data as Any) is String) {
                        if ((data as CharSequence).isEmpty()) {
                            return
                        }
                        mLocalPath = data.getStringExtra("url").toString()
                        L.d("video url=$mLocalPath")
                        mType = 2

                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(mLocalPath)
                        val bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        mIvAdd.setImageBitmap(bitmap)
                        mIvDelete.visible()
                    } else if (data is Collection<*>) {
                        if (data.isEmpty()) {
                            return
                        }
                        mLocalPath = data.getStringExtra("url").toString()
                        L.d("video url=$mLocalPath")
                        mType = 2

                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(mLocalPath)
                        val bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        mIvAdd.setImageBitmap(bitmap)
                        mIvDelete.visible()
                    } else if (data is Map<*, *>) {
                        if (data.isEmpty()) {
                            return
                        }
                        mLocalPath = data.getStringExtra("url").toString()
                        L.d("video url=$mLocalPath")
                        mType = 2

                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(mLocalPath)
                        val bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        mIvAdd.setImageBitmap(bitmap)
                        mIvDelete.visible()
                    } else {
                        // The recorder returns the file path in the url extra; a missing extra
                        // becomes the text "null" through toString.
                        mLocalPath = data.getStringExtra("url").toString()
                        L.d("video url=$mLocalPath")
                        mType = 2

                        // The thumbnail comes from the video file itself: getFrameAtTime takes
                        // microseconds, so time 1 with OPTION_CLOSEST_SYNC gives the sync frame
                        // nearest the start.
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(mLocalPath)
                            val bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                            mIvAdd.setImageBitmap(bitmap)
                        } finally {
                            retriever.release()
                        }
                        mIvDelete.visible()
                    }


                    // The play overlay is shown only for videos; the delete button hides it again.
                    mIvPlay.visible()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Recording needs camera, microphone and storage together. If all are granted,
     * VideoRecordActivity starts with request code 10002. If not, a settings dialog is shown with
     * request code 2001, so coming back from settings goes through the 2001 branch of
     * onActivityResult.
     */
    fun addVideo() {
        PermissionUtil.request(this,
                object : PermissionCallback {
                    override fun onSucceed(permissions: MutableList<String>) {
                        L.i("check permission success")
                        Count.getInstance().onEvent("goto_video_record")
                        startActivityForResult(
                                Intent(
                                        this@PublishStatusActivity,
                                        VideoRecordActivity::class.java
                                ), 10002
                        )
                    }

                    override fun onFailed(permissions: MutableList<String>) {
                        Count.getInstance().onEvent("goto_video_record_fail_no_permission")
                        PermissionUtil.defaultSettingDialog(
                                this@PublishStatusActivity,
                                2001
                        ) { dialog, which ->
                        }.show()
                    }
                },
                Permission.CAMERA_MICROPHONE_STORAGE

        )
    }

}
