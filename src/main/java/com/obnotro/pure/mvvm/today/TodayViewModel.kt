/*
 * Holds the state for the Today screen and exposes three LiveData streams: the paged list, the
 * result of publishing a status, and the result of a block action. Each request posts a loading
 * state, then either data or an error through MVVMErrorConsumer, and its subscription is passed to
 * add. Publishing runs in two stages: publish uploads the local file through UploadUtil, and the
 * listener calls publishStatus only after the transfer reports COMPLETED.
 */
package com.obnotro.pure.mvvm.today

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.exception.ResponseThrowable
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.BlockResultResponse
import com.obnotro.pure.model.response.TodayResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.utils.UploadUtil

import java.io.File

class TodayViewModel : BaseViewModel() {

    val todayListLiveData by lazy { MutableLiveData<Resource<PageResponse<TodayResponse>>>() }

    val publishLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    val blockLiveData by lazy { MutableLiveData<Resource<BlockResultResponse>>() }

    /**
     * Holds the last page that loaded successfully and is used to work out the next page for
     * load-more.
     */
    private var mCurrentPage = 0;

    /**
     * Tracks the current upload, so that a new publish can detach the listener from the previous
     * transfer.
     */
    private var observer: TransferObserver? = null

    @SuppressLint("CheckResult")
    fun block(aid: String, act_type: Int) {
        ApiRepository.block(aid, act_type)
            .doOnSubscribe {
                showLoading(blockLiveData)
            }
            .subscribe({
                // The server response is not used. The posted result only carries the act_type
                // that was requested.
                showData(blockLiveData, BlockResultResponse(act_type))
            }, MVVMErrorConsumer(blockLiveData))
            .apply { add(this) }
    }

    @SuppressLint("CheckResult")
    fun fetchList(isRefresh: Boolean = true) {
        // A refresh always asks for page 1. Otherwise it asks for the page after the last success:
        // after page 3 has loaded, load-more requests page 4.
        val page = if (isRefresh) 1 else mCurrentPage + 1
        ApiRepository.getTodayList(page)
            .doOnSubscribe {
                showLoading(todayListLiveData)
            }
            .subscribe({
                it.isRefresh = isRefresh
                // The page is recorded only on success, so a failed load-more leaves mCurrentPage
                // unchanged and the next attempt asks for the same page again.
                mCurrentPage = page
                showData(todayListLiveData, it)
            }, MVVMErrorConsumer(todayListLiveData))
            .apply { add(this) }
    }

    @SuppressLint("CheckResult")
    fun publish(type: Int, text: String, url: String) {
        showLoading(publishLiveData)
        // The listener is removed from the previous transfer before it is replaced, so callbacks
        // from an older upload can no longer trigger publishStatus.
        observer?.cleanTransferListener()
        observer = UploadUtil.uploadStatus(File(url));
        val uploadObserver = observer ?: return
        // Empty strings, collections or maps count as no upload
        val value: Any = uploadObserver
        if (value is String && value.isEmpty()) {
            return
        }
        if (value is Collection<*> && value.isEmpty()) {
            return
        }
        if (value is Map<*, *> && value.isEmpty()) {
            return
        }
        uploadObserver.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                // Ignores callbacks whose id belongs to a different transfer.
                if (id != uploadObserver.id) return
                if (state == TransferState.COMPLETED) {
                    // The published URL is the bucket and object key joined with a slash, not the
                    // local path that was uploaded.
                    var ossUrl = "${uploadObserver.bucket}/${uploadObserver.key}";
                    publishStatus(type, text, ossUrl)
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                // Floating-point division, so a bytesTotal of 0 logs NaN or infinity instead of
                // throwing.
                val percent = bytesCurrent * 100.0 / bytesTotal;
                L.d("id=" + id + " " + percent + "%")
            }

            override fun onError(id: Int, ex: Exception) {
                showError(publishLiveData, ResponseThrowable(ex, 1216))
                L.e("Tag", ex);
            }
        })

    }

    @SuppressLint("CheckResult")
    private fun publishStatus(type: Int, text: String, url: String) {
        ApiRepository.publishStatus(type, text, url)
            .doOnSubscribe {
                // Posts loading again when the API call starts, which follows the loading state
                // already set in publish during the upload.
                showLoading(publishLiveData)
            }
            .subscribe({
                showData(publishLiveData, it)
            }, MVVMErrorConsumer(publishLiveData))
            .apply { add(this) }
    }
}
