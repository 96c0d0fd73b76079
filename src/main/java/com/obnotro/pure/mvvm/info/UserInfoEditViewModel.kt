/*
 * Loads the user's profile and private banner, and saves profile edits, publishing each request's
 * state through LiveData. postInfo splits the edited images into those that already have a URL and
 * local ones that still need uploading. If nothing needs uploading, it posts straight away.
 * Otherwise uploadFile compresses each image with Luban, starts a transfer through UploadUtil and
 * tracks it in shared state: pendingUploads, pendingCompress, mObservers and observerMap.
 * checkUploadStatus runs after every compression and transfer event, and only posts once nothing
 * is pending; if any image is left without a URL, it reports error 1303 instead.
 */
package com.obnotro.pure.mvvm.info

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.core.App
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.http.exception.ExceptionHandle
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.InfoEditHeaderBean
import com.obnotro.pure.model.PrivateBannerResponse
import com.obnotro.pure.model.UploadInfo
import com.obnotro.pure.model.response.PersonalInfoResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.utils.UploadUtil
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class UserInfoEditViewModel : BaseViewModel() {
    val userInfoLiveData by lazy { MutableLiveData<Resource<PersonalInfoResponse>>() }
    val bannerLiveData by lazy { MutableLiveData<Resource<PrivateBannerResponse>>() }
    val updateInfoLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }
    /**
     * Maps a transfer id to the bean being uploaded, so a completed transfer can write its key
     * back into that bean; entries are never removed.
     */
    val observerMap = mutableMapOf<Int, InfoEditHeaderBean>()
    val uploadImageLiveData by lazy { MutableLiveData<Resource<InfoEditHeaderBean>>() }
    /**
     * Transfers still in flight: a transfer leaves this list on completion, failure, cancel or
     * error, and checkUploadStatus waits until it is empty.
     */
    private val mObservers: MutableList<TransferObserver> = ArrayList()
    private val pendingUploads = mutableListOf<InfoEditHeaderBean>()
    /**
     * Number of images whose compression has not yet reported success or error.
     */
    private var pendingCompress = 0

    fun getUserData() {
        val disposable = ApiRepository.fetchMyInfo()
            .doOnSubscribe {
                showLoading(userInfoLiveData)
            }
            .subscribe(
                {
                    showData(userInfoLiveData, it)
                },
                MVVMErrorConsumer(userInfoLiveData)
            )
        add(disposable)
    }

    fun postInfo(
        uploadInfo: UploadInfo,
        banners: List<InfoEditHeaderBean>,
        head: InfoEditHeaderBean
    ) {
        val uploadList = mutableListOf<InfoEditHeaderBean>()
        // bean is rebuilt on every call, so calling postInfo again does not repeat earlier
        // entries.
        uploadInfo.bean.clear()
        for (photoBean in banners) {
            if (photoBean.isAdd) {
                //不处理AddNewBean
                continue
            }
            // A banner with no URL is still local, so it is flagged and queued for upload; one
            // with a URL is kept as is.
            if (TextUtils.isEmpty(photoBean.imageUrl)) {
                photoBean.isbanner = true
                uploadList.add(photoBean)
            } else {
                uploadInfo.bean.add(photoBean)
            }
        }
        if (!head.needUpload) {
            //没有更换头像，直接赋值url
            uploadInfo.head = head.imageUrl
        } else {
            // If the new head has the same local path as a banner waiting for upload, that banner
            // is marked as the head rather than queuing the head as a second upload.
            var needAdd = true
            for (bannerBean in uploadList) {
                if (bannerBean.imagePath == head.imagePath) {
                    bannerBean.isHead = true
                    needAdd = false
                    break
                }
            }
            if (needAdd) {
                head.isHead = true
                uploadList.add(head)
            }
        }
        if (uploadList.isNotEmpty()) {
            uploadFile(uploadList, uploadInfo)
        } else {
            updateInfo(uploadInfo)
        }
    }

    /**
     * Builds banner from bean in order, skipping head items and empty URLs, while index records
     * the positions of locked ones counted over every bean entry. Example: bean [A, head H, locked
     * B] gives banner [A, B] and index [2].
     */
    private fun updateInfo(uploadInfoBean: UploadInfo) {
        var index = 0
        uploadInfoBean.index = arrayListOf<Int>()
        uploadInfoBean.banner = arrayListOf<String>()
        uploadInfoBean.bean.forEach {
            if (!it.isHead && !TextUtils.isEmpty(it.imageUrl)) {
                uploadInfoBean.banner.add(it.imageUrl)
                if (it.isLocked) {
                    uploadInfoBean.index.add(index)
                }
            }
            index++
        }
        L.json("ChangeInfo-POST", Convert.toJson(uploadInfoBean))
        val disposable = ApiRepository.postInfo(uploadInfoBean)
            .doOnSubscribe {
                showLoading(updateInfoLiveData)
            }
            .subscribe(
                {
                    showData(updateInfoLiveData, it)
                },
                MVVMErrorConsumer(updateInfoLiveData)
            )
        add(disposable)

    }

    private fun uploadFile(
        needUploadFile: MutableList<InfoEditHeaderBean>,
        uploadInfoBean: UploadInfo
    ) {
        // Loading is shown once for the whole batch, before any compression starts.
        showLoading(updateInfoLiveData)
        // Replaces the tracked batch; pendingCompress goes down by one per compression callback,
        // success or error.
        pendingUploads.clear()
        pendingUploads.addAll(needUploadFile)
        pendingCompress = needUploadFile.size
        val listener = object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                // Events for ids not registered in observerMap are ignored.
                if (!observerMap.containsKey(id)) return
                val transferObserver = getObserver(id)
                if (transferObserver != null && isNotEmpty(transferObserver)) {
                    L.d("upload", "upload video status status=$state")
                    when (state) {
                        TransferState.COMPLETED -> {
                            // The stored URL is bucket and key joined by a slash; bucket "b" with
                            // key "k.jpg" gives "b/k.jpg".
                            val keyName = "${transferObserver.bucket}/${transferObserver.key}"
                            L.d("upload", "upload video status success=$keyName")
                            // Setting imageUrl is what checkUploadStatus uses to treat this item
                            // as uploaded.
                            observerMap[id]!!.imagePath = ""
                            observerMap[id]!!.imageUrl = keyName
                            showData(uploadImageLiveData, observerMap[id]!!)
                            mObservers.remove(transferObserver)
                        }
                        TransferState.IN_PROGRESS -> {
                        }
                        // Failed or canceled transfers only drop their observer; the item keeps an
                        // empty imageUrl and so lands in errorList.
                        TransferState.FAILED -> {
                            getObserver(id)?.let {
                                mObservers.remove(it)
                            }
                        }
                        TransferState.CANCELED -> {
                            getObserver(id)?.let {
                                mObservers.remove(it)
                            }
                        }
                        else -> {
                        }
                    }
                    // Runs for every state, including IN_PROGRESS, but returns early while the
                    // transfer is still in mObservers.
                    checkUploadStatus(uploadInfoBean)
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            }

            // Handled like FAILED: the observer is dropped and the item will count as an error.
            override fun onError(id: Int, ex: Exception) {
                L.e("upload", "upload video error ex=$ex")
                getObserver(id)?.let {
                    mObservers.remove(it)
                }
                checkUploadStatus(uploadInfoBean)

            }
        }
        for (item in needUploadFile) {
            // Each image is compressed on its own, so callbacks can arrive in any order;
            // ignoreBy(100) sets Luban's size threshold below which a file is not compressed.
            Luban.with(App.instance)
                .load(item.imagePath)
                .ignoreBy(100)
                .filter { path -> !TextUtils.isEmpty(path) }
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        L.e("upload", "start")
                    }

                    override fun onSuccess(file: File?) {
                        L.d("upload", file?.absolutePath)
                        // If no usable observer comes back, the item never gets a URL and is
                        // reported as an error once everything settles.
                        val observer = UploadUtil.uploadBanner(file)
                        if (observer != null && isNotEmpty(observer)) {
                            observerMap[observer.id] = item
                            mObservers.add(observer)
                            observer.setTransferListener(listener)
                        }
                        // Decremented only after the observer is registered, so checkUploadStatus
                        // still sees a pending transfer and cannot finish early.
                        pendingCompress--
                        checkUploadStatus(uploadInfoBean)
                    }

                    override fun onError(e: Throwable?) {
                        L.e("upload", e)
                        // A failed compression counts as done, leaving the item without a URL.
                        pendingCompress--
                        checkUploadStatus(uploadInfoBean)
                    }
                }).launch()
        }
    }

    // 字符串、集合、Map 为空时视为空，其他非空对象视为非空
    private fun isNotEmpty(value: Any?): Boolean = when (value) {
        null -> false
        is String -> value.isNotEmpty()
        is Collection<*> -> value.isNotEmpty()
        is Map<*, *> -> value.isNotEmpty()
        else -> true
    }

    /**
     * Returns while any compression or transfer is still pending.
     */
    private fun checkUploadStatus(uploadInfoBean: UploadInfo) {
        if (uploadInfoBean.banner == null) {
            uploadInfoBean.banner = arrayListOf<String>()
        }
        if (mObservers.size > 0 || pendingCompress > 0) {
            return
        }
        // Once settled, uploaded items fill head or bean. Example: with three pending items and
        // one failed, errorList holds one item, so error 1303 is shown and nothing is posted.
        val errorList = mutableListOf<InfoEditHeaderBean>()
        for (item in pendingUploads) {
            if (!TextUtils.isEmpty(item.imageUrl)) {
                if (item.isHead) {
                    uploadInfoBean.head = item.imageUrl
                } else {
                    uploadInfoBean.bean.add(item)
                }
            } else {
                errorList.add(item)
            }
        }
        if (errorList.size > 0) {
            showError(
                updateInfoLiveData, ExceptionHandle.createApiException(1303)
            )
        } else {
            updateInfo(uploadInfoBean)
        }
    }

    /**
     * Linear search by id; returns null once the transfer has left mObservers.
     */
    private fun getObserver(id: Int): TransferObserver? {
        for (observer in mObservers) {
            if (observer.id == id) {
                return observer
            }
        }
        return null
    }

    /**
     * Cancels every still-tracked transfer and detaches its listener, so late callbacks do not
     * reach this cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        for (observer in mObservers) {
            UploadUtil.cancel(observer.id)
            observer.cleanTransferListener()
        }
    }

    /**
     * Same pattern as getUserData, for the private banner of aid.
     */
    fun getBanner(aid: String) {
        val disposable = ApiRepository.getPrivateBanner(aid)
            .doOnSubscribe {
                showLoading(bannerLiveData)
            }
            .subscribe(
                {
                    showData(bannerLiveData, it)
                },
                MVVMErrorConsumer(bannerLiveData)
            )
        add(disposable)
    }

}
