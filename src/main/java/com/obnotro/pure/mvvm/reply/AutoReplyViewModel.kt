/*
 * Loads and saves auto-reply settings, reporting each stage through LiveData wrapped in Resource.
 * getAutoReplyData publishes the fetched settings on liveData. uploadImage first sends the private
 * image file through UploadUtil, then writes the uploaded location back into the response and
 * calls updateAutoReply, which reports on updateLiveData. Uploads started here are tracked so
 * onCleared can cancel them.
 */
package com.obnotro.pure.mvvm.reply

import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.exception.ExceptionHandle
import com.obnotro.pure.model.AutoReplyResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.utils.UploadUtil
import java.io.File

class AutoReplyViewModel : BaseViewModel() {

    /**
     * Receives loading, data or error states for the fetch of the current settings.
     */
    val liveData: MutableLiveData<Resource<AutoReplyResponse>> by lazy { MutableLiveData() }
    /**
     * Holds every observer from uploadImage so that onCleared can reach each pending transfer.
     */
    private val mObservers = mutableListOf<TransferObserver>()

    /**
     * On a successful update this carries the saved replyType, not the whole response.
     */
    val updateLiveData by lazy { MutableLiveData<Resource<Int>>() }

    fun getAutoReplyData() {
        add(
            ApiRepository.getAutoReplyData()
                .doOnSubscribe { showLoading(liveData) }
                .subscribe({

                    showData(liveData, it)

                }, MVVMErrorConsumer(liveData))
        )
    }

    /**
     * Cancels each tracked upload and detaches its listener, so callbacks cannot post to this
     * cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        for (observer in mObservers) {
            UploadUtil.cancel(observer.id);
            observer.cleanTransferListener()
        }
    }

    fun uploadImage(autoReplyResponse: AutoReplyResponse) {
        // imgUrl holds a local file path here. If uploadChatPic returns null, nothing happens and
        // no loading state is shown.
        val observer = UploadUtil.uploadChatPic(File(autoReplyResponse.privateImage.imgUrl))
        observer?.let {

            // Skip empty values before starting the upload
            val value: Any = it
            when (value) {
                is String -> {
                    if (value.isEmpty()) {
                        return
                    }
                    showLoading(updateLiveData)
                    mObservers.add(it)
                }
                is Collection<*> -> {
                    if (value.isEmpty()) {
                        return
                    }
                    showLoading(updateLiveData)
                    mObservers.add(it)
                }
                is Map<*, *> -> {
                    if (value.isEmpty()) {
                        return
                    }
                    showLoading(updateLiveData)
                    mObservers.add(it)
                }
                else -> {
                    showLoading(updateLiveData)
                    mObservers.add(it)
                }
            }

            // The listener captures autoReplyResponse, so completion mutates that same object
            // before it is sent to the server.
            it.setTransferListener(object :
                TransferListener {
                override fun onStateChanged(
                    id: Int,
                    state: TransferState
                ) {
                    // Ignores callbacks whose id differs from this observer's transfer.
                    if (id != it.id) {
                        return
                    }
                    when (state) {
                        TransferState.COMPLETED -> {
                            // For example, bucket "b" and key "x.jpg" give "b/x.jpg", which
                            // replaces the local path in the response.
                            val imgUrl = ("${it.bucket}" + "/" + it.key)
                            L.e("  = " + imgUrl)
                            autoReplyResponse.privateImage.imgUrl = imgUrl
                            updateAutoReply(autoReplyResponse)

                        }
                        TransferState.FAILED -> {
                            // Both this and onError report the same exception code on
                            // updateLiveData, so observers cannot tell the two apart.
                            showError(updateLiveData, ExceptionHandle.createApiException(1304))
                        }
                        else -> L.d("upload", state.toString())
                    }
                }

                override fun onProgressChanged(
                    id: Int,
                    bytesCurrent: Long,
                    bytesTotal: Long
                ) {
                    // This uses double division, so a bytesTotal of zero logs NaN or Infinity
                    // instead of throwing.
                    L.d("id=$id ${bytesCurrent * 100.0 / bytesTotal}%")
                }

                override fun onError(
                    id: Int,
                    ex: Exception
                ) {
                    showError(updateLiveData, ExceptionHandle.createApiException(1304))
                    L.e("upload video error ex=" + ex.toString())
                }
            })
        }
    }

    /**
     * Callable on its own or after an upload completes. Loading and the result go to
     * updateLiveData, and errors are routed there by MVVMErrorConsumer.
     */
    fun updateAutoReply(autoReplyResponse: AutoReplyResponse) {
        add(
            ApiRepository.updateAutoReply(autoReplyResponse)
                .doOnSubscribe { showLoading(updateLiveData) }
                .subscribe({
                    showData(updateLiveData, autoReplyResponse.replyType)
                }, MVVMErrorConsumer(updateLiveData))
        )
    }

}
