/*
 * Backs a user's home page: each public method starts an ApiRepository request, reports loading,
 * data or errors into its own Resource LiveData, and hands the subscription to add. Video upload
 * has two stages. The file is checked and copied locally, then sent through UploadUtil, whose
 * TransferListener turns transfer states into updates on uploadVideoLiveData. When the transfer
 * completes, the private uploadVideo sends the resulting bucket/key path to the server. The video
 * list keeps its page number between calls, and onCleared cancels every transfer that was started.
 */
package com.obnotro.pure.mvvm.home

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.exception.ExceptionHandle
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.model.BlockResultResponse
import com.obnotro.pure.model.PrivateBannerResponse
import com.obnotro.pure.model.UploadVideoResponse
import com.obnotro.pure.model.response.HomePageGiftResponse
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.model.response.UserVideoResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.utils.FileUtils
import com.obnotro.pure.utils.UploadUtil

import io.reactivex.disposables.Disposable

import java.io.File

class UserHomePageViewModel:BaseViewModel() {

    /**
     * Page of the user's video list last requested; a refresh resets it to 1 and each load-more
     * increments it before the request, so pages go 1, 2, 3 until the next refresh.
     */
    private var mCurrentUserVideoPageNums: Int = 1

    /**
     * Every LiveData is created on first access, and each operation writes only to its own one, so
     * observers of one action never see another's states.
     */
    val userInfoLiveData: MutableLiveData<Resource<UserInfoResponse>> by lazy {
        MutableLiveData<Resource<UserInfoResponse>>()
    }

    val giftListLiveData: MutableLiveData<Resource<HomePageGiftResponse>> by lazy {
        MutableLiveData<Resource<HomePageGiftResponse>>()
    }

    val videoListLiveData: MutableLiveData<Resource<PageResponse<UserVideoResponse>>> by lazy {
        MutableLiveData<Resource<PageResponse<UserVideoResponse>>>()
    }

    val reportLiveData: MutableLiveData<Resource<NoneResponse>> by lazy {
        MutableLiveData<Resource<NoneResponse>>()
    }

    val uploadVideoLiveData: MutableLiveData<Resource<UploadVideoResponse>> by lazy {
        MutableLiveData<Resource<UploadVideoResponse>>()
    }

    val bannerLiveData: MutableLiveData<Resource<PrivateBannerResponse>> by lazy {
        MutableLiveData<Resource<PrivateBannerResponse>>()
    }

    val blockLiveData: MutableLiveData<Resource<BlockResultResponse>> by lazy {
        MutableLiveData<Resource<BlockResultResponse>>()
    }

    val followLiveData: MutableLiveData<Resource<NoneResponse>> by lazy {
        MutableLiveData<Resource<NoneResponse>>()
    }


    val cancelFollowLiveData: MutableLiveData<Resource<NoneResponse>> by lazy {
        MutableLiveData<Resource<NoneResponse>>()
    }


    val delVideoLiveData: MutableLiveData<Resource<NoneResponse>> by lazy {
        MutableLiveData<Resource<NoneResponse>>()
    }

    /**
     * The IM scene notification is sent before the follow request and does not depend on whether
     * the request succeeds.
     */
    @CheckLogin(userDefine = 1)
    fun follow(aid: String) {
        IMClient.getInstance().sendFucScene(1, aid)
        val follow = ApiRepository.follow(aid)
            .doOnSubscribe { showLoading(followLiveData) }
            .subscribe(
                { dataResponse -> showData(followLiveData, dataResponse) }, MVVMErrorConsumer(
                    followLiveData)
            )
        add(follow)

    }

    @CheckLogin(userDefine = 1)
    fun report(aid: String){
        // Unlike follow, report publishes no loading state; the observer sees only the result or
        // the error.
        val follow = ApiRepository.report(aid)
            .subscribe(
                { dataResponse -> showData(reportLiveData, dataResponse) }, MVVMErrorConsumer(
                    reportLiveData)
            )
        add(follow)

    }

    @CheckLogin(userDefine = 1)
    fun unFollow(aid: String) {
        val unFollow = ApiRepository.unFollow(aid)
            .doOnSubscribe { showLoading(cancelFollowLiveData) }
            .subscribe(
                { dataResponse -> showData(cancelFollowLiveData, dataResponse) }, MVVMErrorConsumer(
                    cancelFollowLiveData)
            )
        add(unFollow)

    }


    fun fetchInfo(aid: String) {
        val fetchUserInfo = ApiRepository.fetchUserInfo(aid)
            .doOnSubscribe { showLoading(userInfoLiveData) }
            .subscribe(
                { dataResponse -> showData(userInfoLiveData, dataResponse) }, MVVMErrorConsumer(
                    userInfoLiveData)
            )
        add(fetchUserInfo)
    }
    fun deleteVideo(vid:String){
        val removeVideo = ApiRepository.deleteVideo(vid)
            .doOnSubscribe { showLoading(delVideoLiveData) }
            .subscribe(
                { dataResponse -> showData(delVideoLiveData, dataResponse) }, MVVMErrorConsumer(
                    delVideoLiveData
                )
            )
        add(removeVideo)
    }

    /**
     * Holds every transfer started by uploadVideo so onCleared can cancel them; entries are not
     * removed when a transfer finishes.
     */
    private val mObservers = mutableListOf<TransferObserver>()

    // Error codes: 1302 file too large, 1303 invalid file, 1304 SDK upload failure, 1305 upload canceled.
    // Upload states: 1 started, 2 progress, 3 finished.
    fun uploadVideo(context: Context, file: String) {
        // 20 * 1024 * 1024 is 20,971,520 bytes; a larger file is rejected with 1302 before
        // anything is copied.
        if (FileUtils.getFileSize(file) > 20 * 1024 * 1024) {
            val apiException = ExceptionHandle.createApiException(1302)
            showError(uploadVideoLiveData, apiException)
            return
        }
        // getExternalFilesDir returns null when external storage is unavailable; a null or missing
        // directory falls through to the 1303 error at the end.
        val videoDirs = context.getExternalFilesDir("video")
        if (null != videoDirs && videoDirs.exists()) {
            val targetPath =
                videoDirs.absolutePath + File.separatorChar + FileUtils.createVideoFileName(file)
            // The result of copyFile is not used; the existence check below is what catches a
            // failed copy.
            FileUtils.copyFile(file, targetPath)
            val target = File(targetPath)
            if (target.isDirectory || !target.exists()) {
                val apiException = ExceptionHandle.createApiException(1303)
                showError(uploadVideoLiveData, apiException)
                return
            }
            // If no observer is returned, no listener is attached and uploadVideoLiveData receives
            // no further update for this file.
            val observer = UploadUtil.uploadVideo(File(targetPath))
            if (null != observer) {
                mObservers.add(observer)
            }
            observer?.setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    // Callbacks for other transfer ids are ignored, so each listener only reports
                    // its own upload.
                    if (id != observer.id) return

                    when (state) {

                        TransferState.FAILED -> {
                            val apiException =
                                ExceptionHandle.createApiException(1304)
                            showError(uploadVideoLiveData, apiException)
                            return
                        }
                        TransferState.CANCELED -> {
                            val apiException =
                                ExceptionHandle.createApiException(1305)
                            showError(uploadVideoLiveData, apiException)
                            return
                        }
                        // IN_PROGRESS publishes state 1, and it does so again each time this state
                        // is reported.
                        TransferState.IN_PROGRESS -> {
                            showData(uploadVideoLiveData,
                                UploadVideoResponse(id, 1))
                            return
                        }
                        TransferState.COMPLETED -> {
                            // The path is bucket and key joined by a slash. A bucket "b" with key
                            // "v.mp4" gives "b/v.mp4", and state 3 is published only after the
                            // server accepts it.
                            val url = observer.bucket + "/" + observer.key
                            L.e("  = $url")
                            uploadVideo(id, url)
                            return
                        }
                        else -> {
                            L.d("upload", state.toString())
                        }
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    // The check avoids dividing by zero. For 5,242,880 of 20,971,520 bytes, the
                    // integer progress is 25.
                    if (bytesTotal > 0) {
                        val progress = bytesCurrent * 100 / bytesTotal
                        showData(uploadVideoLiveData,
                            UploadVideoResponse(id, 2, progress))
                    }

                }

                // A listener error is reported as 1304, the same code as a FAILED state.
                override fun onError(id: Int, ex: Exception) {
                    val apiException = ExceptionHandle.createApiException(1304)
                    showError(uploadVideoLiveData,apiException)
                }

            })

        } else {
            val apiException = ExceptionHandle.createApiException(1303)
            showError(uploadVideoLiveData, apiException)
            return
        }


    }


    fun getUserVideoList(isRefresh: Boolean, aid: String) {
        // A refresh sets the page to 1; otherwise the page is the previous one plus one, so a
        // failed load-more still advances the counter.
        mCurrentUserVideoPageNums = if (!isRefresh) mCurrentUserVideoPageNums + 1 else 1
        val userListVideo = ApiRepository.getUserListVideo(mCurrentUserVideoPageNums, aid)
        val subscribe = userListVideo.doOnSubscribe { showLoading(videoListLiveData) }
            .compose(PageTransformer.setRefresh(isRefresh))
            .subscribe(
                { dataResponse -> showData(videoListLiveData, dataResponse) }, MVVMErrorConsumer(
                    videoListLiveData
                )
            )
        add(subscribe)
    }

    fun getUserGiftList(aid: String) {
        val dataResponseObservable = ApiRepository.getUserGiftList(aid)
        val subscribe = dataResponseObservable.doOnSubscribe { showLoading(giftListLiveData) }
            .subscribe(
                { dataResponse -> showData(giftListLiveData, dataResponse) }, MVVMErrorConsumer(
                    giftListLiveData
                )
            )
        add(subscribe)
    }

    fun block(aid: String, act_type: Int) {
        val subscribe: Disposable = ApiRepository.block(aid, act_type)
            .doOnSubscribe { showLoading(blockLiveData) }
            .subscribe(
                { dataResponse -> showData(blockLiveData, BlockResultResponse(act_type)) },
                MVVMErrorConsumer(blockLiveData)
            )
        add(subscribe)
    }

    /**
     * Each tracked transfer is cancelled by id and its listener cleared, so no callbacks reach the
     * LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        if (mObservers.isNotEmpty()) {
            mObservers.forEach { observer ->
                UploadUtil.cancel(observer.id)
                observer.cleanTransferListener()
            }
        }
    }

    /**
     * Runs only after the S3 transfer completes. The response body is ignored and state 3 is
     * published with the transfer id, while errors go through the same error consumer.
     */
    private fun uploadVideo(id:Int,videoUrl:String){
        val subscribe = ApiRepository.uploadVideo(videoUrl).subscribe(
            { dataResponse ->
                showData(uploadVideoLiveData, UploadVideoResponse(id, 3))
            }, MVVMErrorConsumer(
                uploadVideoLiveData
            )
        )
        add(subscribe)
    }

    /**
     * Like report, the banner request publishes no loading state.
     */
    fun getBanner(aid:String){
        val subscribe = ApiRepository.getPrivateBanner(aid).subscribe(
            { dataResponse ->
                showData(bannerLiveData, dataResponse)
            }, MVVMErrorConsumer(
                bannerLiveData
            )
        )
        add(subscribe)
    }
}
