/*
 * Records a short clip through a GL camera view, loops it for preview and returns the file path to
 * the caller. A tap on the record button runs a three-second countdown and then starts recording
 * and a once-a-second progress feed on the RecordBtn. The button's record listener switches to
 * review mode, stops recording and schedules looping playback. The camera view's finished listener
 * stores the file, and the finish button sends its path back as the "url" extra. All delays run in
 * the view model's coroutine scope, and recording-state changes are queued onto the camera view's
 * own thread.
 */
package com.obnotro.pure.mvvm.record

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.ralrinor.glcamera.views.GLCameraView
import com.linkzhang.xloglibrary.L
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.obnotro.pure.R
import com.obnotro.pure.core.invisible
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.FileUtils
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.utils.ViewUtils
import com.obnotro.pure.widgets.RecordBtn
import com.obnotro.pure.widgets.dialog.DialogFactory
import java.io.File
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @Describe 上传视频
 *
 */
class VideoRecordActivity : BaseLifecycleActivity<VideoRecordViewModel>() {

    /**
     * Set only by the camera view's record-finished listener; while it is null the finish button
     * does nothing and playVideoRepeat plays nothing.
     */
    private var mOutFile: File? = null

    /**
     * True means the beauty filter is off; startRecording reapplies this state to the camera view
     * and icon before each recording.
     */
    private var isCloseBeauty = false

    /**
     * Only picks the toggle icon; the camera itself is flipped by switchCamera on every tap,
     * whatever this value is.
     */
    private var isBackCamera = false

    /**
     * True from startRecording until stopRecording; the queued runnable reads it when it runs, and
     * onDestroy uses it to stop a recording still in progress.
     */
    private var mRecordingEnabled = false

    private lateinit var mVideoPlayer: StandardGSYVideoPlayer

    private lateinit var mGlCameraView: GLCameraView

    private lateinit var mRecordBtn: RecordBtn

    private lateinit var mCountDownView: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_video_record
    }

    override fun getViewModelClass(): Class<VideoRecordViewModel> {
        return VideoRecordViewModel::class.java
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Routes the view model's liveData result to uploadVideoUrlSuccess or uploadVideoFailed.
     */
    override fun fetchData() {
        fetchData(mViewModel.liveData, { uploadVideoUrlSuccess() }, {
            uploadVideoFailed()
        })
    }

    /**
     * Puts the screen back into capture mode, the same reset as the restart button, then reports
     * success in a dialog.
     */
    fun uploadVideoUrlSuccess() {
        ViewUtils.setEnabled(mRecordBtn, true)
        ViewUtils.setVisibility(mVideoPlayer, View.GONE)
        mVideoPlayer.release()
        setRecordStatus(true)
        DialogFactory.showUploadVideoResultDialog(this, true)
    }

    fun uploadVideoFailed() {
        DialogFactory.showUploadVideoResultDialog(this, false)
    }

    @SuppressLint("SetTextI18n")
    override fun setViewsAndEvents() {
        ViewUtils.setOnClickListener(findViewById(R.id.closeBtn)) {
            Count.getInstance().onEvent("click_close_video_record")
            finish()
        }
        ViewUtils.setOnClickListener(findViewById(R.id.infoBtn)) {
            Count.getInstance().onEvent("click_show_vlog_instructions")
            DialogFactory.showVLogInstructionsDialog(this)
        }

        ViewUtils.setOnClickListener(findViewById<ImageView>(R.id.beautyBtn)) {
            // Flips the flag first, so the branch below applies the new state: false turns the
            // filter and open icon on, true turns them off.
            isCloseBeauty = !isCloseBeauty
            if (!isCloseBeauty) {
                Count.getInstance().onEvent("click_close_beauty")
                ViewUtils.setImageResource(findViewById<ImageView>(R.id.beautyBtn),R.drawable.ic_beauty_open)
                mGlCameraView.enableBeauty(true)
            } else {
                Count.getInstance().onEvent("click_open_beauty")
                ViewUtils.setImageResource(findViewById<ImageView>(R.id.beautyBtn),R.drawable.ic_beauty_close)
                mGlCameraView.enableBeauty(false)
            }
        }

        ViewUtils.setOnClickListener(findViewById<ImageView>(R.id.cameraReverseBtn)){
            isBackCamera = !isBackCamera
            if (isBackCamera){
                Count.getInstance().onEvent("click_to_back_camera")
                ViewUtils.setImageResource(findViewById<ImageView>(R.id.cameraReverseBtn),R.drawable.ic_camera_reverse_2)
            }else{
                Count.getInstance().onEvent("click_to_front_camera")
                ViewUtils.setImageResource(findViewById<ImageView>(R.id.cameraReverseBtn),R.drawable.ic_camera_reverse)
            }
            mGlCameraView.switchCamera()
        }

        // Discards the preview and returns to capture mode; the next recording is written to the
        // same configured output file.
        ViewUtils.setOnClickListener(findViewById(R.id.restartBtn)) {
            Count.getInstance().onEvent("click_to_restart_record")
            ViewUtils.setEnabled(mRecordBtn, true)
            ViewUtils.setVisibility(mVideoPlayer, View.GONE)
            mVideoPlayer.release()
            setRecordStatus(true)
        }

        // Returns the recorded file's absolute path with RESULT_OK and closes the screen.
        ViewUtils.setOnClickListener(findViewById(R.id.finishBtn)) {
            if (mOutFile == null) {
                return@setOnClickListener
            }
            Count.getInstance().onEvent("click_to_upload_video_record")
            val intent = Intent()
            val videoPath = mOutFile!!.absolutePath
            intent.putExtra("url", videoPath)
            setResult(RESULT_OK, intent)
            finish()
        }

        ViewUtils.setOnClickListener(findViewById(R.id.fu_base_record)) {
            Count.getInstance().onEvent("click_to_start_video_record")
            // countDown disables this button, so repeated taps cannot start a second countdown.
            countDown()
        }

        mVideoPlayer = findViewById(R.id.video_player)
        mCountDownView = findViewById(R.id.countDownView)
        mRecordBtn = findViewById(R.id.fu_base_record)
        mGlCameraView = findViewById(R.id.glcamera)

        // The maximum is in milliseconds (12000), the same unit startRecording passes to
        // setSecond.
        mRecordBtn.setMax(RECORD_TIME)
        // Review mode is entered first, which hides the record button and camera controls, and
        // then recording is stopped and preview playback is scheduled.
        mRecordBtn.setOnRecordListener {
            setRecordStatus(false)
            stopRecording()
            playVideoRepeat()
        }

        // The output file must be set before any recording starts, because the finished listener
        // only reports what the camera view wrote.
        mGlCameraView.setOuputMP4File(FileUtils.getDailyVideoFile(this))
        mGlCameraView.setRecordFinishedListener { file ->
            mOutFile = file
            L.d("VideoRecord", "file:$file")
        }
    }


    private fun playVideoRepeat() {
        mViewModel.viewModelScope.launch {
            // Waits 2000 ms before reading mOutFile; if the finished listener has not set it by
            // then, no preview plays.
            delay(2000)
            mOutFile?.let {
                GSYVideoType.setShowType(4)
                GSYVideoType.setRenderType(0)
                mVideoPlayer.backButton.invisible()
                mVideoPlayer.currentPlayer.isLooping = true
                mVideoPlayer.setUp("file://" + it.absolutePath, false, "")
                mVideoPlayer.startPlayLogic()
                mVideoPlayer.fullscreenButton.invisible()
                // The player stays hidden until onPrepared, so the view appears only once the
                // video can play.
                mVideoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        ViewUtils.setVisibility(mVideoPlayer, View.VISIBLE)
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a recording that is still running so the camera view can end its output before the
        // player is released.
        if(mRecordingEnabled){
            stopRecording()
        }
        mVideoPlayer.release()
    }
    override fun onPause() {
        super.onPause()
        Count.getInstance().onEvent("stop_the_record_on_pause")
        // Any pause closes the screen, so leaving the app abandons the recording.
        finish()
    }


    private fun uploadVideo(path: String) {
        L.d("video origin path=$path")
        // The extension is lowercased, so ".MP4" passes the comparison below.
        val extensionName = FileUtils.getExtensionName(path).lowercase(Locale.ENGLISH)
        if (!TextUtils.equals(extensionName, ".mp4")) {
            ToastUtil.showShortToast(getString(R.string.video_extension_error))
            return
        }
        //大于20M的都是不符合的视频文件
        val fileSize = FileUtils.getFileSize(path)
        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes; a file of exactly that size is
        // accepted.
        if (fileSize > 20 * 1024 * 1024) {
            ToastUtil.showShortToast(getString(R.string.video_size_too_large))
            return
        }
        mViewModel.uploadVideo(path)
    }

    /**
     * true gives capture mode (record, beauty and camera buttons shown, restart and finish
     * hidden); false gives review mode, the reverse. The record button becomes INVISIBLE rather
     * than GONE, so it keeps its layout space.
     */
    private fun setRecordStatus(recordStatus: Boolean) {
        ViewUtils.setVisibility(findViewById(R.id.restartBtn), if (recordStatus) View.GONE else View.VISIBLE)
        ViewUtils.setVisibility(findViewById(R.id.finishBtn), if (recordStatus) View.GONE else View.VISIBLE)
        ViewUtils.setVisibility(mRecordBtn, if (recordStatus) View.VISIBLE else View.INVISIBLE)
        ViewUtils.setVisibility(findViewById(R.id.beautyBtn),if (recordStatus) View.VISIBLE else View.GONE)
        ViewUtils.setVisibility(findViewById(R.id.cameraReverseBtn),if (recordStatus) View.VISIBLE else View.GONE)
    }

    @SuppressLint("SetTextI18n")
    private fun countDown() {
        ViewUtils.setVisibility(mCountDownView, View.VISIBLE)
        ViewUtils.setEnabled(mRecordBtn, false)
        mViewModel.viewModelScope.launch {
            for (i in 3 downTo 1) {
                ViewUtils.setText(mCountDownView, "$i")
                delay(1000)
            }
            ViewUtils.setVisibility(mCountDownView, View.GONE)
            startRecording()
        }
    }

    private fun startRecording() {
        mViewModel.viewModelScope.launch {
            // RECORD_TIME / 1000 = 12 steps that feed 1000, 2000 … 12000 ms, one per second. The
            // loop runs in parallel with the code below and sets the first value before recording
            // is actually queued.
            for (i in 1..RECORD_TIME / 1000) {
                mRecordBtn.setSecond((i * 1000).toLong())
                delay(1000)
            }
        }

        // The beauty state may have been toggled before recording, so it is reapplied here, at
        // level 1.0 when the filter is on.
        if (!isCloseBeauty){
            ViewUtils.setImageResource(findViewById<ImageView>(R.id.beautyBtn),R.drawable.ic_beauty_open)
            mGlCameraView.enableBeauty(true)
            mGlCameraView.setBeautyLevel(1.0f)
        }else{
            ViewUtils.setImageResource(findViewById<ImageView>(R.id.beautyBtn),R.drawable.ic_beauty_close)
            mGlCameraView.enableBeauty(false)
        }

        setRecordStatus(true)
        mRecordBtn.setShowProgressText(true)
        mRecordingEnabled = true
        // changeRecordingState runs on the camera view's queue and reads the flag when it
        // executes, not when it is queued.
        mGlCameraView.queueEvent(Runnable {
            mGlCameraView.changeRecordingState(mRecordingEnabled)
        })
    }

    private fun stopRecording() {
        mRecordingEnabled = false
        mGlCameraView.queueEvent(Runnable {
            mGlCameraView.changeRecordingState(mRecordingEnabled)
        })
    }

    companion object {
        /**
         * Recording length in milliseconds: 12000 ms = 12 s.
         */
        private const val RECORD_TIME = 12000
        fun startActivity(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, VideoRecordActivity::class.java))
        }
    }
}
