/*
 * Manages a quick-reply list backed by the remote API and exposes one LiveData per operation:
 * fetch, add and delete. Each request posts a loading state when subscribed, then posts either the
 * data or an error into the same LiveData. An image reply is a two-step flow: the picture is
 * uploaded first, and when the transfer completes its bucket and key path is posted as a type 1
 * reply through add. Upload observers are kept until the ViewModel is cleared, and then each one
 * is cancelled.
 */
package com.obnotro.pure.mvvm.quickreply

import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.exception.ExceptionHandle
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.QuickReplyResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.utils.UploadUtil
import java.io.File

class QuickReplyViewModel : BaseViewModel() {
    val addLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }
    val delLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }
    /**
     * Keeps every observer that uploadImage starts so onCleared can cancel it; entries are never
     * removed when an upload finishes.
     */
    private val mObservers = mutableListOf<TransferObserver>()
    val getLiveData by lazy { MutableLiveData<Resource<PageResponse<QuickReplyResponse>>>() }
    fun delete(id: String) {
        ApiRepository
            .deleteQuickReply(id)
            .doOnSubscribe {
                showLoading(delLiveData)
            }
            .subscribe({
                showData(delLiveData, it)
            }, MVVMErrorConsumer(delLiveData))
            .run {
                // Here this is the subscription's Disposable, so the call resolves to an add that
                // takes a Disposable, not to the two-argument add below.
                add(this)
            }
    }

    fun add(type: Int, body: String) {
        ApiRepository
            .addQuickReply(type, body)
            .doOnSubscribe {
                showLoading(addLiveData)
            }
            .subscribe({
                showData(addLiveData, it)
            }, MVVMErrorConsumer(addLiveData))
            .run {
                add(this)
            }
    }

    fun get() {
        ApiRepository
            .getQuickReply()
            .doOnSubscribe {
                showLoading(getLiveData)
            }
            .subscribe({
                showData(getLiveData, it)
            }, MVVMErrorConsumer(getLiveData))
            .run { add(this) }
    }

    fun uploadImage(file: String) {
        // Loading is posted on addLiveData because a completed upload continues into add, so
        // observers see one loading state followed by one result.
        showLoading(addLiveData)
        val observer = UploadUtil.uploadChatPic(File(file))
        // If uploadChatPic returns null, no listener is attached and nothing is posted after the
        // loading state.
        observer?.let {
            mObservers.add(it)
            it.setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    // Skips callbacks whose transfer id does not match this observer's id.
                    if (id != observer.id) return
                    when (state) {
                        TransferState.COMPLETED -> {
                            // The uploaded picture's path is sent as a type 1 quick reply
                            val pic =
                                "${observer.bucket}/${observer.key}"
                            L.e("  = $pic")
                            add(1, pic)
                        }
                        TransferState.FAILED -> {
                            // FAILED and onError both post the same error code, so the UI cannot
                            // tell them apart.
                            showError(addLiveData, ExceptionHandle.createApiException(1304))
                        }
                        TransferState.CANCELED -> {
                            showError(addLiveData, ExceptionHandle.createApiException(1305))
                        }
                        else -> {
                            L.d("upload", state.toString())
                        }
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    // With Double division, 512 of 2048 bytes logs 25.0; a zero total gives NaN or
                    // Infinity rather than an exception.
                    L.d("id=$id ${(bytesCurrent * 100.0 / bytesTotal)}%")
                }

                override fun onError(id: Int, ex: Exception) {
                    showError(addLiveData, ExceptionHandle.createApiException(1304))
                    L.e("upload video error ex=${ex}")
                }

            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels each upload and detaches its listener, so no callback posts to the LiveData
        // after the ViewModel is cleared.
        mObservers.forEach {
            UploadUtil.cancel(it.id)
            it.cleanTransferListener()
        }
    }
}
