/*
 * Uploads a recorded video file and then registers the uploaded object's location with the
 * backend, reporting progress through liveData. uploadVideo starts the transfer, marks liveData as
 * loading and attaches a TransferListener. When the transfer completes, the listener calls
 * uploadRecordVideoUrl with "bucket/key", whose API response ends in either data or an error on
 * the same liveData. Only one TransferObserver is held at a time: a new upload or clearing the
 * ViewModel detaches the previous listener.
 */
package com.obnotro.pure.mvvm.record

import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.exception.ResponseThrowable
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.utils.UploadUtil
import java.io.File

class VideoRecordViewModel : BaseViewModel() {
    val liveData by lazy { MutableLiveData<Resource<NoneResponse>>() }
    private var observer: TransferObserver? = null

    fun uploadVideo(path: String) {
        showLoading(liveData)
        // Detach the earlier upload's listener first, so that its late callbacks cannot push state
        // into liveData for this new upload.
        observer?.cleanTransferListener()
        observer = UploadUtil.uploadDailyRecordVideo(File(path))
        // A TransferObserver matches none of the String, Collection or Map branches and falls to
        // else, so the listener is attached whenever the observer is non-null.
        observer?.takeIf { transferObserver ->
            // Skip only when the value is an empty string, collection or map
            when (val value: Any = transferObserver) {
                is String -> value.isNotEmpty()
                is Collection<*> -> value.isNotEmpty()
                is Map<*, *> -> value.isNotEmpty()
                else -> true
            }
        }?.apply {
            setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    // Ignore callbacks that carry a transfer id other than the one this observer
                    // tracks.
                    if (id != this@apply.id) return
                    if (state == TransferState.COMPLETED) {
                        uploadRecordVideoUrl("$bucket/$key")
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    // For example, 512 of 2048 bytes gives 25.0; a zero bytesTotal yields NaN or
                    // Infinity, since this is double division.
                    val percentage = bytesCurrent.toDouble() * 100 / bytesTotal.toDouble()
                    L.d("id=$id ${percentage}%")
                }

                override fun onError(id: Int, ex: Exception) {
                    // A transfer failure goes straight to liveData as an error, and the URL call
                    // is never made.
                    showError(liveData, ResponseThrowable(ex, 1216))
                    L.e("Tag", ex)
                }
            })
        }
    }

    fun uploadRecordVideoUrl(url: String) {
        add(
            ApiRepository.uploadRecordVideoUrl(url).subscribe(
                { response ->
                    showData(liveData, response)
                },
                MVVMErrorConsumer<NoneResponse>(liveData)
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        observer?.cleanTransferListener()
    }
}
