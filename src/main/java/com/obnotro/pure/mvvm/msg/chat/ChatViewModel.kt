/*
 * Backs a chat screen: each server request goes through an ApiRepository RxJava stream that is
 * passed to add() and reports loading, data or error to its own LiveData. Video, voice and image
 * messages are uploaded first through UploadUtil. Once an upload completes, the resulting
 * "bucket/key" path becomes the body of a message sent through sendTextMsg. Upload observers are
 * kept in mObservers so onCleared can cancel them and detach their listeners. Gift assets are
 * downloaded in coroutines, checked against an MD5 and unzipped, and the outcome is posted to
 * downloadGiftLiveData.
 */
package com.obnotro.pure.mvvm.msg.chat

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.http.exception.ExceptionHandle
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.imlib.msg.MessageType.MessageContentType
import com.obnotro.pure.model.GiftSystemBean
import com.obnotro.pure.model.QuickReplyResponse
import com.obnotro.pure.model.ReceiveGiftPushModel
import com.obnotro.pure.model.ReceivedRewardResponse
import com.obnotro.pure.model.RequestFactory
import com.obnotro.pure.model.SendTextBean
import com.obnotro.pure.model.UploadVideoResponse
import com.obnotro.pure.model.VoiceMsgInfo
import com.obnotro.pure.model.response.ChatHistoryResponse
import com.obnotro.pure.model.response.GiftSystemResponse
import com.obnotro.pure.model.response.TranslateAudioBean
import com.obnotro.pure.model.response.TranslateTextBean
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.mvp.video.gift.GiftDownloadStatus
import com.obnotro.pure.mvp.video.gift.GiftFilePath
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.FileUtils
import com.obnotro.pure.utils.IOUtils
import com.obnotro.pure.utils.MD5Utils
import com.obnotro.pure.utils.UploadUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ChatViewModel : BaseViewModel() {
    /**
     * Holds the observer of every upload started by uploadVideo, sendVoiceMsg and sendPicMsg.
     * Entries are only added, never removed, so finished transfers stay here until onCleared walks
     * the list.
     */
    private val mObservers = ArrayList<TransferObserver>()

    /**
     * Each LiveData is created on first access, and each one carries the loading, data and error
     * states of a single kind of request.
     */
    val chatHistoryLiveData by lazy { MutableLiveData<Resource<ChatHistoryResponse>>() }
    val userInfoLiveData by lazy { MutableLiveData<Resource<UserInfoResponse>>() }
    val delMsgLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }
    val sendMsgLiveData by lazy { MutableLiveData<Resource<SendTextBean>>() }
    val uploadVideoLiveData by lazy { MutableLiveData<Resource<UploadVideoResponse>>() }
    val translateTextLiveData by lazy { MutableLiveData<Resource<TranslateTextResponse>>() }
    val translateAudioLiveData by lazy { MutableLiveData<Resource<TranslateTextResponse>>() }
    val receivedRewardLiveData by lazy { MutableLiveData<Resource<ReceivedRewardResponse>>() }
    val giftListLiveData by lazy { MutableLiveData<Resource<GiftSystemResponse>>() }
    val sendGiftLiveData by lazy { MutableLiveData<Resource<ReceiveGiftPushModel>>() }
    val downloadGiftLiveData by lazy { MutableLiveData<Resource<GiftDownloadStatus>>() }
    val quickReplyLiveData by lazy { MutableLiveData<Resource<PageResponse<QuickReplyResponse>>>() }

    @CheckLogin
    fun fetchUserInfo(aid: String) {
        add(ApiRepository.fetchUserInfo(aid)
            .doOnSubscribe { showLoading(userInfoLiveData) }
            .subscribe({
                showData(userInfoLiveData, it)
            }, MVVMErrorConsumer(userInfoLiveData)))
    }

    @CheckLogin
    fun getChatHistoryList(page: Int, aid: String, isRefresh: Boolean, isCustomerCare: Boolean) {
        // The history type sent to the server is 12 for the customer-care conversation and 1 for
        // any other chat.
        val type = if (isCustomerCare) {
            12
        } else {
            1
        }
        add(ApiRepository.getChatHistoryList(page, aid, type)
            .doOnSubscribe { showLoading(chatHistoryLiveData) }
            .compose(PageTransformer.setRefresh(isRefresh))
            .subscribe({
                showData(chatHistoryLiveData, it)
            }, MVVMErrorConsumer(chatHistoryLiveData)))
    }

    fun deleteMsg(mid: String) {
        add(ApiRepository.deleteMsg(mid)
            .doOnSubscribe { showLoading(delMsgLiveData) }
            .subscribe({
                showData(delMsgLiveData, it)
            }, MVVMErrorConsumer(delMsgLiveData)))
    }

    /**
     * Shared by the text, video, voice and image paths. On success the server's mid is written
     * into the caller's own bean, and that bean is published instead of the raw response. On
     * failure the bean is passed to the error consumer, so the UI can tell which outgoing message
     * failed.
     */
    fun sendTextMsg(data: SendTextBean, isCustomerCare: Boolean) {
        L.json("SendMsg-POST", Convert.toJson(data))
        // The two branches differ only in the endpoint. The mid copy and the LiveData they publish
        // to are the same.
        if (isCustomerCare) {
            add(ApiRepository.sendTextMsgFromCustomer(data)
                .doOnSubscribe { showLoading(sendMsgLiveData) }
                .subscribe({
                    data.mid = it.mid
                    showData(sendMsgLiveData, data)
                }, MVVMErrorConsumer(sendMsgLiveData, data)))
        } else {
            add(ApiRepository.sendTextMsg(data)
                .doOnSubscribe { showLoading(sendMsgLiveData) }
                .subscribe({
                    data.mid = it.mid
                    showData(sendMsgLiveData, data)
                }, MVVMErrorConsumer(sendMsgLiveData, data)))
        }
    }

    fun uploadVideo(file: String, time: Long, aid: String, isCustomerCare: Boolean) {
        val videoFile = File(file)
        // If UploadUtil returns no observer, the method returns silently and no LiveData update is
        // posted.
        val observer = UploadUtil.uploadVideo(videoFile) ?: return

        mObservers.add(observer)
        // The listener captures time, aid and isCustomerCare. The message is sent from the
        // COMPLETED callback rather than from this method.
        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                // Callbacks for any other transfer id are ignored.
                if (id != observer.id) {
                    return
                }
                when (state) {
                    TransferState.COMPLETED -> {
                        // The message body is the remote location, not the local file; for
                        // example, bucket "b" and key "v.mp4" give "b/v.mp4".
                        val path = "${observer.bucket}/${observer.key}"
                        L.d("path=$path")
                        // Completion is reported under the caller's time before the message
                        // request starts. The send result then arrives separately on
                        // sendMsgLiveData.
                        showData(uploadVideoLiveData, UploadVideoResponse(time, path, 3))
                        sendVideoMsg(path, time, aid, isCustomerCare)
                    }
                    TransferState.IN_PROGRESS -> {
                        // Progress updates are keyed by the transfer id rather than by time, and
                        // they fire on each IN_PROGRESS state change, not on each byte count.
                        showData(uploadVideoLiveData, UploadVideoResponse(id, 1))
                    }
                    TransferState.FAILED -> {
                        // upload failed inside the SDK
                        val throwable = ExceptionHandle.createApiException(1304)
                        showError(uploadVideoLiveData, throwable)
                    }
                    TransferState.CANCELED -> {
                        // upload was cancelled
                        val throwable = ExceptionHandle.createApiException(1305)
                        showError(uploadVideoLiveData, throwable)
                    }
                    else -> L.d("upload", state.toString())
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                // Computes a percentage that is only logged; 512 of 2048 bytes gives 25.0. A zero
                // bytesTotal yields NaN or Infinity, since this is double division.
                val uploadRatio = bytesCurrent * 100.0 / bytesTotal
                L.d("id=$id $uploadRatio%")
            }

            override fun onError(id: Int, ex: Exception) {
                // The response carrying time lets the UI match the failure to the pending message.
                val data = UploadVideoResponse(time)
                val throwable = ExceptionHandle.createApiException(1304)
                showError(uploadVideoLiveData, data, throwable)
                L.e("upload video error ex=$ex")
            }

        })
    }

    /**
     * Wraps an uploaded video path as a VIDEO message, reusing the original time as its timestamp,
     * and sends it through the normal text-message flow.
     */
    private fun sendVideoMsg(videoUrl: String, time: Long, aid: String, isCustomerCare: Boolean) {
        val bean = SendTextBean()
        bean.msgBody = videoUrl
        bean.msgType = MessageContentType.VIDEO.msgContentType
        bean.aid = aid
        bean.timestamp = time
        sendTextMsg(bean, isCustomerCare)
    }

    /**
     * Cancels each tracked transfer by id and clears its listener, so callbacks no longer reach
     * this ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        mObservers.forEach {
            UploadUtil.cancel(it.id)
            it.cleanTransferListener()
        }
    }

    /**
     * On failure the error consumer receives a TranslateTextResponse built from the bean's msgId,
     * so the UI knows which message's translation failed.
     */
    fun translateText(translateTextBean: TranslateTextBean) {
        add(ApiRepository.translateText(translateTextBean)
            .doOnSubscribe { showLoading(translateTextLiveData) }
            .subscribe({
                showData(translateTextLiveData, it)
            }, MVVMErrorConsumer(translateTextLiveData, TranslateTextResponse(translateTextBean.msgId))))
    }

    /**
     * Audio translation also yields a TranslateTextResponse, but it is published on its own
     * LiveData and carries the audio bean's msgId on failure.
     */
    fun translateAudio(translateAudioBean: TranslateAudioBean) {
        add(ApiRepository.translateAudio(translateAudioBean)
            .doOnSubscribe { showLoading(translateAudioLiveData) }
            .subscribe({
                showData(translateAudioLiveData, it)
            }, MVVMErrorConsumer(translateAudioLiveData, TranslateTextResponse(translateAudioBean.msgId))))
    }

    fun receivedRankReward(mid: String) {
        add(ApiRepository.receivedRankReward(mid)
            .doOnSubscribe { showLoading(receivedRewardLiveData) }
            .subscribe({
                // The requested mid is stamped onto the response, so observers can tell which
                // message the reward belongs to.
                it.mid = mid
                showData(receivedRewardLiveData, it)
            }, MVVMErrorConsumer(receivedRewardLiveData)))
    }

    fun fetchGiftList() {
        add(ApiRepository.fetchGiftList()
            .doOnSubscribe { showLoading(giftListLiveData) }
            .subscribe({
                showData(giftListLiveData, it)
            }, MVVMErrorConsumer(giftListLiveData)))
    }

    /**
     * Records an analytics event named after the gift with the count as "num", then sends the
     * request.
     */
    fun sendGift(bean: GiftSystemBean, number: Int, aid: String, fromType: Int) {
        val param = HashMap<String, String>()
        param["num"] = "$number"
        Count.getInstance().onEventParam("gift_send_${bean.name}", param)
        val request = RequestFactory.createSendGiftRequest(bean, number, aid, fromType)
        // On success the model shown to the UI is built locally from the gift bean; only its
        // timestamp comes from the server response.
        add(ApiRepository.sendGift(request)
            .doOnSubscribe { showLoading(sendGiftLiveData) }
            .subscribe({ response ->
                val responseToRoom = ReceiveGiftPushModel()
                responseToRoom.giftid = bean.rid
                // A negative cost: price 10 with number 3 gives -30.
                responseToRoom.beans = -bean.price * number
                responseToRoom.gname = bean.name
                responseToRoom.giftShowName = bean.name
                responseToRoom.number = number
                responseToRoom.gicon = bean.gicon
                responseToRoom.timestamp = response.timestamp
                showData(sendGiftLiveData, responseToRoom)
            }, MVVMErrorConsumer(sendGiftLiveData)))
    }

    /**
     * Makes the gift asset available locally. An empty url fails at once with 1214. A cached zip
     * is reused only when its MD5 matches and the extracted file also exists; every other case
     * downloads again.
     */
    fun downloadGift(bean: GiftSystemBean) {
        if (TextUtils.isEmpty(bean.url)) {
            Count.getInstance().onEvent("room_gift_zip_null_")
            // gift url is empty
            val throwable = ExceptionHandle.createApiException(1214)
            showError(downloadGiftLiveData, throwable)
            return
        }

        val mGiftZipPath = GiftFilePath.getActGiftPath(bean.rid)
        val mGiftActFilePath = GiftFilePath.getActFilePath(bean.rid)

        if (FileUtils.isExists(mGiftZipPath)) {
            // The MD5 of the existing zip is computed on Dispatchers.Default, away from the main
            // thread. The download itself switches to Dispatchers.IO because downloadFile blocks.
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    val md5 = MD5Utils.getFileMD5(mGiftZipPath)
                    if (TextUtils.equals(md5, bean.md5) && FileUtils.isExists(mGiftActFilePath)) {
                        val status = GiftDownloadStatus()
                        status.pos = bean.position
                        status.rid = bean.rid
                        showData(downloadGiftLiveData, status)
                    } else {
                        withContext(Dispatchers.IO) {
                            try {
                                // Any throwable from downloadFile is caught here and reported as
                                // 1213, with rid and position so the UI can find the gift.
                                downloadFile(bean)
                            } catch (e: Throwable) {
                                L.e("error", e)
                                val status = GiftDownloadStatus()
                                status.rid = bean.rid
                                status.pos = bean.position
                                // gift download failed
                                val throwable = ExceptionHandle.createApiException(1213)
                                showError(downloadGiftLiveData, status, throwable)
                            }
                        }
                    }
                }
            }
        } else {
            // There is no cached zip, so the download starts directly, with the same error
            // handling as the stale-cache branch.
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        downloadFile(bean)
                    } catch (e: Throwable) {
                        L.e("error", e)
                        val status = GiftDownloadStatus()
                        status.rid = bean.rid
                        status.pos = bean.position
                        // gift download failed
                        val throwable = ExceptionHandle.createApiException(1213)
                        showError(downloadGiftLiveData, status, throwable)
                    }
                }
            }
        }
    }

    @Throws(Exception::class)
    private fun downloadFile(bean: GiftSystemBean) {
        // Deletes earlier extracted files first, so stale content from an older version cannot
        // survive next to the new one.
        IOUtils.delFileOrFolder(GiftFilePath.GIFT_ROOT_DIR + bean.rid)
        val url = bean.url
        val call = ApiRepository.downloadGift(url)
        val res = call.execute()
        val fileSaveRootPath = GiftFilePath.GIFT_ROOT_DIR + bean.rid + File.separator
        val fileName = "${bean.rid}.gift"
        val tempRootFile = File(fileSaveRootPath)
        IOUtils.createFolder(tempRootFile)
        val tempFile = File(tempRootFile, fileName)
        IOUtils.delFileOrFolder(tempFile)
        // If the body is null, the sink is still opened and leaves an empty file; the MD5
        // comparison below then decides the result.
        res.body()?.byteStream()?.source()?.buffer().use { source ->
            source?.timeout()?.timeout(10L, TimeUnit.SECONDS)
            tempFile.sink()
                .buffer()
                .use { sink -> source?.let { sink.writeAll(it) } }
        }
        val status = GiftDownloadStatus()
        status.rid = bean.rid
        status.pos = bean.position
        val path = tempFile.absolutePath
        val md5 = MD5Utils.getFileMD5(path)
        // Unzipping happens only after the MD5 matches, so a corrupt or partial download is never
        // extracted.
        if (TextUtils.equals(md5, bean.md5)) {
            if (FileUtils.unZipFromSDcard(tempFile, fileSaveRootPath)) {
                showData(downloadGiftLiveData, status)
            } else {
                // unzip failed
                val throwable = ExceptionHandle.createApiException(1211)
                showError(downloadGiftLiveData, status, throwable)
            }
        } else {
            // md5 mismatch
            val throwable = ExceptionHandle.createApiException(1212)
            showError(downloadGiftLiveData, status, throwable)
        }
    }

    /**
     * Voice messages always use the non-customer-care endpoint and attach voiceTime as
     * VoiceMsgInfo. Only COMPLETED is handled here, so FAILED or CANCELED states post nothing, and
     * completion is reported on uploadVideoLiveData.
     */
    fun sendVoiceMsg(path: String, time: Long, voiceTime: String, aid: String) {
        val observer = UploadUtil.uploadVoice(File(path)) ?: return
        mObservers.add(observer)
        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                if (id == observer.id && state == TransferState.COMPLETED) {
                    val path = "${observer.bucket}/${observer.key}"
                    showData(uploadVideoLiveData, UploadVideoResponse(time, path, 3))
                    val bean = SendTextBean()
                    bean.msgBody = path
                    bean.aid = aid
                    bean.timestamp = time
                    bean.msgType = MessageContentType.VOICE.msgContentType
                    bean.msgInfo = VoiceMsgInfo(voiceTime)
                    sendTextMsg(bean, false)
                }
            }

            override fun onError(id: Int, ex: Exception) {
                val data = UploadVideoResponse(time)
                val throwable = ExceptionHandle.createApiException(1304)
                showError(uploadVideoLiveData, data, throwable)
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            }

        })
    }

    /**
     * Same flow as the voice upload but with the IMAGE type, and the customer-care flag is
     * forwarded to sendTextMsg.
     */
    fun sendPicMsg(
        mTempFile: File,
        time: Long,
        mOtherUid: String,
        isCustomerCare: Boolean
    ) {
        val observer = UploadUtil.uploadChatPic(mTempFile) ?: return
        mObservers.add(observer)
        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                if (id == observer.id && state == TransferState.COMPLETED) {
                    val path = "${observer.bucket}/${observer.key}"
                    showData(uploadVideoLiveData, UploadVideoResponse(time, path, 3))
                    val bean = SendTextBean()
                    bean.msgBody = path
                    bean.msgType = MessageContentType.IMAGE.msgContentType
                    bean.aid = mOtherUid
                    bean.timestamp = time
                    sendTextMsg(bean, isCustomerCare)
                }
            }

            override fun onError(id: Int, ex: Exception) {
                val data = UploadVideoResponse(time)
                val throwable = ExceptionHandle.createApiException(1304)
                showError(uploadVideoLiveData, data, throwable)
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            }

        })
    }

    /**
     * Loads the quick-reply list; its result arrives wrapped in a PageResponse on
     * quickReplyLiveData.
     */
    fun fetchQuickInput() {
        add(ApiRepository.getQuickReply()
            .doOnSubscribe { showLoading(quickReplyLiveData) }
            .subscribe({
                showData(quickReplyLiveData, it)
            }, MVVMErrorConsumer(quickReplyLiveData)))
    }
}
