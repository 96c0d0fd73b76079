/*
 * Wraps the app's server endpoints as RxJava Observables for screens and view models. Most public
 * methods take the Observable from apiService, pass it through ResponseTransformer.handleResult()
 * and then SchedulerProvider.applySchedulers(), and return it unsubscribed, so nothing is sent
 * until a caller subscribes. The three host report calls work differently: each concatenates a
 * file cache under the app's files directory with a network request, and save writes past days'
 * reports into that same cache. downloadGift alone returns a raw Retrofit Call, and block alone
 * gets its service from HttpManager.
 */
package com.obnotro.pure.api

import android.text.TextUtils

import com.obnotro.pure.core.App
import com.obnotro.pure.http.HttpManager
import com.obnotro.pure.http.PersonalInfoConsumer
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.http.schedulers.ResponseTransformer
import com.obnotro.pure.http.schedulers.SchedulerProvider
import com.obnotro.pure.model.AutoReplyResponse
import com.obnotro.pure.model.BannerListBean
import com.obnotro.pure.model.CommentsData
import com.obnotro.pure.model.DeleteMessageBody
import com.obnotro.pure.model.FeedbackInfo
import com.obnotro.pure.model.GPPurchase
import com.obnotro.pure.model.InviteHistoryResponse
import com.obnotro.pure.model.LoginInfo
import com.obnotro.pure.model.LoginResponse
import com.obnotro.pure.model.MessageUnread
import com.obnotro.pure.model.MobikwikRequest
import com.obnotro.pure.model.PayssionRequest
import com.obnotro.pure.model.PremiumItemResponse
import com.obnotro.pure.model.PrivateBannerResponse
import com.obnotro.pure.model.QuickReplyResponse
import com.obnotro.pure.model.RankHistoryResponse
import com.obnotro.pure.model.ReceivedRewardResponse
import com.obnotro.pure.model.SendGiftRequest
import com.obnotro.pure.model.SendTextBean
import com.obnotro.pure.model.UnlockPhotoModel
import com.obnotro.pure.model.UnlockVideoModel
import com.obnotro.pure.model.UpdateInfo
import com.obnotro.pure.model.UploadInfo
import com.obnotro.pure.model.VerifyPayssion
import com.obnotro.pure.model.response.BlockUserResponse
import com.obnotro.pure.model.response.CallHistoryResponse
import com.obnotro.pure.model.response.ChatHistoryResponse
import com.obnotro.pure.model.response.ContactResponse
import com.obnotro.pure.model.response.CustomIdResponse
import com.obnotro.pure.model.response.DailyRewardResponse
import com.obnotro.pure.model.response.DailyRewardResponseWrap
import com.obnotro.pure.model.response.DiamondGPStoreResponse
import com.obnotro.pure.model.response.GiftSystemResponse
import com.obnotro.pure.model.response.GlobalConfigResponse
import com.obnotro.pure.model.response.HomePageGiftResponse
import com.obnotro.pure.model.response.HostIncomeResponse
import com.obnotro.pure.model.response.LanguageInfo
import com.obnotro.pure.model.response.ListBannerResponse
import com.obnotro.pure.model.response.LuckyWheelResponse
import com.obnotro.pure.model.response.MatchHistoryResponse
import com.obnotro.pure.model.response.MatchHostResponse
import com.obnotro.pure.model.response.MessageResponse
import com.obnotro.pure.model.response.MobikwikResponse
import com.obnotro.pure.model.response.OfficialResponse
import com.obnotro.pure.model.response.PayssionResponse
import com.obnotro.pure.model.response.PersonalInfoResponse
import com.obnotro.pure.model.response.RankResponse
import com.obnotro.pure.model.response.ReviewResponse
import com.obnotro.pure.model.response.SendGiftResponse
import com.obnotro.pure.model.response.SendMsgResponse
import com.obnotro.pure.model.response.SplashConfigResponse
import com.obnotro.pure.model.response.StatementResponse
import com.obnotro.pure.model.response.SystemNotificationData
import com.obnotro.pure.model.response.TaskUngetResponse
import com.obnotro.pure.model.response.TodayResponse
import com.obnotro.pure.model.response.TranslateAudioBean
import com.obnotro.pure.model.response.TranslateTextBean
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.model.response.UserListConfigResponse
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.model.response.UserStatusInfo
import com.obnotro.pure.model.response.UserVideoResponse
import com.obnotro.pure.model.response.VerifyResponse
import com.obnotro.pure.model.response.VideoResponse
import com.obnotro.pure.model.response.VipLuckyWheelResponse
import com.obnotro.pure.model.response.WheelConfigResponse
import com.obnotro.pure.mvvm.base.BaseRepository
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.report.HostReportFragment
import com.obnotro.pure.utils.FileUtils

import io.reactivex.Observable

import java.io.File
import java.util.Date

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * As a Kotlin object it is reached as ApiRepository.method() from Kotlin and through
 * ApiRepository.INSTANCE from Java; it declares no fields here, so calls do not share state, and
 * the only lasting data it handles is the report cache on disk.
 */
object ApiRepository : BaseRepository() {

    /**
     * The page number goes to getBlockList unchanged; here, as in every chain below that has both
     * steps, handleResult is applied to the raw service stream before applySchedulers is added.
     */
    fun getBlackList(currentPage: Int): Observable<PageResponse<BlockUserResponse>> {
        return apiService.getBlockList(currentPage)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Same page-in, PageResponse-out shape as getBlackList, here for call history entries.
     */
    fun getCallHistoryList(page:Int):Observable<PageResponse<CallHistoryResponse>>{
        return apiService.getCallHistory(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Takes no page argument, yet still returns a PageResponse, so callers read the task list out
     * of the page wrapper.
     */
    fun getDailyTask(): Observable<PageResponse<DailyRewardResponse>> {
        return apiService.getDailyTask().compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Unlike getDailyTask, this yields one DailyRewardResponseWrap object rather than a paged
     * list.
     */
    fun getDailyDollarTask(): Observable<DailyRewardResponseWrap> {
        return apiService.getDailyDollarTask().compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * type picks which daily reward is claimed and is passed through as is; NoneResponse carries
     * no data, so callers only watch for success or error.
     */
    fun receivedDailyReward(type: Int): Observable<NoneResponse> {
        return apiService.receiveDailyReward(type).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Dollar counterpart of receivedDailyReward, sending type to receiveDailyDollarReward.
     */
    fun receivedDailyDollarReward(type: Int): Observable<NoneResponse> {
        return apiService.receiveDailyDollarReward(type).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Packs the two strings into one FeedbackInfo body in the order content, contact.
     */
    fun submitFeedback(content: String, contact: String): Observable<NoneResponse> {
        return apiService.feedback(FeedbackInfo(content, contact))
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * follow and unFollow share one endpoint; the second argument is 1 here and 0 in unFollow, so
     * one call both sets and clears the follow state for aid.
     */
    fun follow(aid: String) :Observable<NoneResponse>{
        return apiService.follow(aid, 1).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Sends 0 to the same follow endpoint, the reverse of follow.
     */
    fun unFollow(aid: String) :Observable<NoneResponse>{
        return apiService.follow(aid, 0).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Items are SingleChatBean, the same type used by search, getFollowedList, getAnchorList and
     * getUserList, so one list adapter type can show all of them.
     */
    fun getFollowersList(page:Int):Observable<PageResponse<UserListResponse.SingleChatBean>>{
        return apiService.getFollowersList(page).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }
    /**
     * Returns one InviteHistoryResponse per page rather than a PageResponse, so any paging details
     * live inside that type.
     */
    fun getInviteDetail(page:Int):Observable<InviteHistoryResponse>{
        return apiService.getInviteHistory(page).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * The code string is sent as given; no trimming or empty check happens here.
     */
    fun bindInviteCode(code:String):Observable<NoneResponse>{
        return apiService.bindInviteCode(code).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * body may be null and is handed to apiService.login unchanged.
     */
    fun login(body: LoginInfo?): Observable<LoginResponse> {
        return apiService.login(body).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Wheel options come from one endpoint keyed by number: 2 here for the VIP wheel, 1 in
     * getLuckyWheelOptions.
     */
    fun getVipLuckyWheelOptions():Observable<WheelConfigResponse>{
        return apiService.getWheelOptions(2)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }
    /**
     * Spins through startVipWheel, a separate endpoint from startWheel, and yields
     * VipLuckyWheelResponse rather than LuckyWheelResponse.
     */
    fun startVipLuckyWheel():Observable<VipLuckyWheelResponse>{
        return apiService.startVipWheel()
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }



    /**
     * Same getWheelOptions endpoint as the VIP version, with 1 selecting the ordinary wheel.
     */
    fun getLuckyWheelOptions():Observable<WheelConfigResponse>{
        return apiService.getWheelOptions(1)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Ordinary spin; its options come from getLuckyWheelOptions, not the VIP options call.
     */
    fun startLuckyWheel():Observable<LuckyWheelResponse>{
        return apiService.startWheel()
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }


    /**
     * Paged official list, page number passed through.
     */
    fun getOfficialList(page: Int): Observable<PageResponse<OfficialResponse>> {
        return apiService.getOfficialList(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Paged system notifications, page number passed through.
     */
    fun getSystemNotifications(page: Int): Observable<PageResponse<SystemNotificationData>> {
        return apiService.getSystemNotifications(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }


    /**
     * doOnNext is added after scheduling, so each PersonalInfoResponse goes through a
     * PersonalInfoConsumer before the subscriber gets it; a new consumer is created on every call.
     */
    fun fetchMyInfo(): Observable<PersonalInfoResponse> {
        return apiService.myInfo.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
            .doOnNext(PersonalInfoConsumer())

    }

    /**
     * Reads premium items; a chosen item's pid is what buyPremium sends.
     */
    fun queryPremiumPrice(): Observable<PremiumItemResponse> {
        return apiService.queryPremiumPrice().compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * pid goes to buyPremiumUser unchanged.
     */
    fun buyPremium(pid: String): Observable<NoneResponse> {
        return apiService.buyPremiumUser(pid).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * url may be null and is passed through unchanged.
     */
    fun uploadRecordVideoUrl(url: String?): Observable<NoneResponse> {
        return apiService.uploadRecordVideoUrl(url).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Sends back a whole AutoReplyResponse, the same type getAutoReplyData returns, so a read,
     * edit, write round trip uses one type; a null value is passed on as is.
     */
    fun updateAutoReply(autoReplyResponse: AutoReplyResponse?): Observable<NoneResponse> {
        return apiService.updateAutoReply(autoReplyResponse)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read side of updateAutoReply, taken from the autoReplyData property.
     */
    fun getAutoReplyData(): Observable<AutoReplyResponse> {
        return apiService.autoReplyData.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * key may be null; key and page go straight to apiService.search.
     */
    fun search(key: String?, page: Int): Observable<PageResponse<UserListResponse.SingleChatBean>> {
        return apiService.search(key, page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Taken from the config property; no local caching happens here.
     */
    fun getGlobalConfig(): Observable<GlobalConfigResponse> {
        return apiService.config.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Taken from the splashConfig property, separate from the global config.
     */
    fun getSplashConfig(): Observable<SplashConfigResponse> {
        return apiService.splashConfig.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Both statement lists return StatementResponse pages; only the endpoint differs from
     * getDollarStatementList.
     */
    fun getStatementList(page: Int): Observable<PageResponse<StatementResponse>> {
        return apiService.getStatementList(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())

    }

    /**
     * Dollar counterpart of getStatementList, using the same StatementResponse item type.
     */
    fun getDollarStatementList(page: Int): Observable<PageResponse<StatementResponse>> {
        return apiService.getDollarStatementList(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())

    }

    /**
     * Store goods come from the goodsList property as one DiamondGPStoreResponse.
     */
    fun getPlayStoreGoods(): Observable<DiamondGPStoreResponse> {
        return apiService.goodsList.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Sends the GPPurchase to verifyOrder; the result type is VerifyResponse, the same one
     * queryPayssionResult returns.
     */
    fun verify(purchase: GPPurchase): Observable<VerifyResponse> {
        return apiService.verifyOrder(purchase).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Builds a MobikwikRequest from pid and txnType in that order before posting it.
     */
    fun createMobikwikPayment(pid: String, txnType: Int): Observable<MobikwikResponse> {
        val req = MobikwikRequest(pid, txnType)
        return apiService.createMobikwikPayment(req)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the contact property.
     */
    fun getContact(): Observable<ContactResponse> {
        return apiService.contact.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the banners property, unlike getPrivateBanner which needs an aid.
     */
    fun getBanner(): Observable<ListBannerResponse> {
        return apiService.banners.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * aid is passed to getPrivateBanner unchanged.
     */
    fun getPrivateBanner(aid:String):Observable<PrivateBannerResponse>{
        return apiService.getPrivateBanner(aid)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * No arguments; NoneResponse means only success or error comes back.
     */
    fun receivedVip(): Observable<NoneResponse> {
        return apiService.receiveVip().compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Gift pack from fetchPack; fetchGiftList uses a different endpoint but the same
     * GiftSystemResponse type.
     */
    fun fetchGiftPack(): Observable<GiftSystemResponse> {
        return apiService.fetchPack().compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Returns UpdateInfo; any comparison with the installed version happens outside this call.
     */
    fun checkUpdate(): Observable<UpdateInfo> {
        return apiService.checkUpdate().compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * The token string is sent as given.
     */
    fun uploadPushToken(token: String): Observable<NoneResponse> {
        return apiService.uploadPushToken(token).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }


    /**
     * Takes a string id, lastAId, instead of a page number, and returns UserListResponse rather
     * than a PageResponse.
     */
    fun getRecommendHost(lastAId: String): Observable<UserListResponse> {
        return apiService.getRecommendHost(lastAId).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the unread property.
     */
    fun getUnread(): Observable<MessageUnread> {
        return apiService.unread.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the taskUnget property.
     */
    fun getUnget(): Observable<TaskUngetResponse> {
        return apiService.taskUnget.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the todayLatest property, a single TodayResponse, unlike the paged getTodayList.
     */
    fun getLatestToday(): Observable<TodayResponse> {
        return apiService.todayLatest.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * languageCode is sent as given.
     */
    fun updateLanguage(languageCode: String): Observable<NoneResponse> {
        return apiService.updateLanguage(languageCode)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())

    }

    /**
     * Paged followed users as SingleChatBean items, the mirror of getFollowersList.
     */
    fun getFollowedList(pageNum: Int): Observable<PageResponse<UserListResponse.SingleChatBean>> {
        return apiService.getFollowedList(pageNum).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Network-only source for the income report; it has no applySchedulers step, so the wrapping
     * concat runs it on whatever scheduler the caller supplies.
     */
    private fun getIncomeReportFromNetwork(date: String): Observable<HostIncomeResponse> {
        return apiService.getHostIncomeReport(date).compose(ResponseTransformer.handleResult())
    }

    /**
     * concat subscribes to the cache source first and only subscribes to the network source after
     * the cache source completes; "income" must be the dir a caller passes to save for cached
     * reports to be found.
     */
    fun getHostIncomeReport(time: String): Observable<HostIncomeResponse> {
        return Observable.concat(
            getReportFromCache("income", time),
            getIncomeReportFromNetwork(time)
        )
    }

    /**
     * Same cache-then-network order as getHostIncomeReport, reading the "callchat" cache
     * directory.
     */
    fun getHostChatReport(time: String): Observable<HostIncomeResponse> {
        return Observable.concat(
            getReportFromCache("callchat", time),
            getHostChatReportFromNet(time)
        )
    }

    /**
     * Public and unscheduled like the other FromNet calls; date may be null here, though the
     * caching wrapper always passes a non-null time.
     */
    fun getHostChatReportFromNet(date: String?): Observable<HostIncomeResponse> {
        return apiService.getChatReport(date).compose(ResponseTransformer.handleResult())
    }

    /**
     * Network-only dollar report, unscheduled, used as the second source of getHostDollarReport.
     */
    fun getHostDollarReportFromNet(date: String?): Observable<HostIncomeResponse> {
        return apiService.getDollarReport(date).compose(ResponseTransformer.handleResult())
    }

    /**
     * Cache-then-network like the other report calls, reading the "dollar" cache directory.
     */
    fun getHostDollarReport(time: String): Observable<HostIncomeResponse> {
        return Observable.concat(
            getReportFromCache("dollar", time),
            getHostDollarReportFromNet(time)
        )
    }

    /**
     * Writes a report as JSON to filesDir/dir/time, the same path getReportFromCache reads; for
     * example dir "income" with time T lands at files/income/T. The early returns make it do
     * nothing for a null response, for today's date and for a file that already exists, so each
     * past date is written at most once.
     */
    fun save(dir: String?, time: String, response: HostIncomeResponse?) {
        if (response == null) {
            return
        }
        // Today's report is never cached, which leaves no file for today for getReportFromCache to
        // find.
        if (isToday(time)) {
            return
        }
        val dirFile = File(App.instance.filesDir, dir)
        val timeFile = File(dirFile, time)
        // The first write wins: an existing file is kept even if the new response differs.
        if (timeFile.exists()) {
            return
        }
        // Ensures the folder exists before the file is written into it.
        if (!dirFile.parentFile.exists()) {
            dirFile.parentFile.mkdirs()
        }
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // Convert.toJson pairs with Convert.fromJson in getReportFromCache, and toByteArray
        // encodes as UTF-8, the same charset String(byteArray) decodes with there.
        val json = Convert.toJson(response)
        FileUtils.writeByteArrayToFile(timeFile, json.toByteArray())

    }

    /**
     * Compares time with HostReportFragment.local2UTC applied to the current Date;
     * TextUtils.equals compares content, so time only matches when it uses the exact text format
     * local2UTC returns.
     */
    private fun isToday(time: String): Boolean {
        val today = HostReportFragment.local2UTC(Date())
        return TextUtils.equals(time, today)
    }

    /**
     * Cold source that runs on each subscription: it reads filesDir/dir/time, parses it as
     * HostIncomeResponse and emits it, or completes when nothing usable is found. A parsed hit
     * calls onNext without onComplete, so in the concat callers the network source is not
     * subscribed after a cache hit.
     */
    private fun getReportFromCache(dir: String, time: String): Observable<HostIncomeResponse> {
        return Observable.create<HostIncomeResponse> { e ->
            val file = File(App.instance.filesDir, dir + "/" + time)
            // A missing file completes the source, so concat moves on to the network request.
            if (!file.exists())
                e.onComplete()
            // readFile may return null, which is handled below like a missing file.
            val byteArray = FileUtils.readFile(file.absolutePath)
            if (byteArray != null) {
                val response = Convert.fromJson(String(byteArray), HostIncomeResponse::class.java)
                // A null parse result also completes the source, letting the network request run.
                if (response != null)
                    e.onNext(response)
                else
                    e.onComplete()
            } else
                e.onComplete()
        }
    }

    /**
     * Wraps type and the id list in one DeleteMessageBody, so several conversations go in a single
     * request; an empty list is sent as is.
     */
    fun removeMessage(type: Int, aid: MutableList<String>): Observable<NoneResponse> {
        return apiService.delConversationList(DeleteMessageBody(type, aid))
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Arguments reach topConversationList in aid, type order.
     */
    fun topMessage(aid: String, type: Int): Observable<NoneResponse> {
        return apiService.topConversationList(aid, type)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    fun getMessageList(page: Int, query: Int = 1): Observable<MessageResponse> {
        return apiService.getConversationList(page, query)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the customUid property.
     */
    fun getCustomId(): Observable<CustomIdResponse> {
        return apiService.customUid.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Deletes one chat history entry by mid.
     */
    fun deleteMsg(mid: String): Observable<NoneResponse> {
        return apiService.delChatHistory(mid)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Uses the same SendTextBean body as sendTextMsgFromCustomer; only the endpoint differs.
     */
    fun sendTextMsg(data: SendTextBean): Observable<SendMsgResponse> {
        return apiService.sendTextMsg(data)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Same body and result types as sendTextMsg, sent to sendCustomerCareMsg instead.
     */
    fun sendTextMsgFromCustomer(data: SendTextBean): Observable<SendMsgResponse> {
        return apiService.sendCustomerCareMsg(data)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * query defaults to 1 as in getMessageList; arguments reach getChatHistory in page, aid, query
     * order.
     */
    fun getChatHistoryList(
        page: Int,
        aid: String,
        query: Int = 1
    ): Observable<ChatHistoryResponse> {
        return apiService.getChatHistory(page, aid, query)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Clears unread state for one aid.
     */
    fun clearUnread(aid: String): Observable<NoneResponse> {
        return apiService.clearUnread(aid)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * pos is a string passed through unchanged, not a page number.
     */
    fun getRankList(type: Int, pos: String): Observable<RankResponse> {
        return apiService.getRankList(type, pos)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * action is sent to userAnonymous unchanged.
     */
    fun anonymous(action: Int): Observable<NoneResponse> {
        return apiService.userAnonymous(action)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Arguments reach getAnchorList in model, page order.
     */
    fun getAnchorList(model: Int, page: Int): Observable<PageResponse<UserListResponse.SingleChatBean>> {
        return apiService.getAnchorList(model, page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }


    /**
     * Paged SingleChatBean list, page passed through.
     */
    fun getUserList(page: Int): Observable<PageResponse<UserListResponse.SingleChatBean>> {
        return apiService.getUserList(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Returns UserListResponse, not a PageResponse, unlike getUserList.
     */
    fun getExploreList(page: Int): Observable<UserListResponse> {
        return apiService.getExploreList(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Backed by getPopularListConfig.
     */
    fun getAnchorListConfig(): Observable<UserListConfigResponse> {
        return apiService.getPopularListConfig()
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * No arguments; returns ReviewResponse.
     */
    fun getReviewData(): Observable<ReviewResponse> {
        return apiService.getReviewData()
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Only the request is sent here; clearing any local session data is not part of this call.
     */
    fun logout(): Observable<NoneResponse> {
        return apiService.logout()
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * accept_talk is sent unchanged to acceptHostCall.
     */
    fun acceptHostCall(accept_talk: Int): Observable<NoneResponse> {
        return apiService.acceptHostCall(accept_talk)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * uid, vid and like reach likeVideo in that order.
     */
    fun likeVideo(uid: String, vid: String, like: Int): Observable<NoneResponse> {
        return apiService.likeVideo(uid, vid, like)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * aid and vid are wrapped in one UnlockVideoModel for videoPay.
     */
    fun buyVideo(aid: String, vid: String): Observable<NoneResponse> {
        return apiService.videoPay(UnlockVideoModel(aid, vid))
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Sent through uploadComments.
     */
    fun updateComments(data: CommentsData): Observable<NoneResponse> {
        return apiService.uploadComments(data)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Looks up one video by vid.
     */
    fun getVideoInfo(vid: String): Observable<VideoResponse> {
        return apiService.getVideoInfo(vid)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Posts the url of a video that is already uploaded elsewhere; no file is sent here.
     */
    fun uploadVideo(url: String): Observable<NoneResponse> {
        return apiService.uploadVideo(url)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Sent through deleteUserVideo with vid.
     */
    fun deleteVideo(vid: String): Observable<NoneResponse> {
        return apiService.deleteUserVideo(vid)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Backed by getActorInfo with id.
     */
    fun fetchUserInfo(id: String): Observable<UserInfoResponse> {
        return apiService.getActorInfo(id)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Parameters arrive as pageNum, aid but are sent as aid, pageNum to getUserVideoList; keep
     * that mapping if either signature changes.
     */
    fun getUserListVideo(pageNum: Int, aid: String): Observable<PageResponse<UserVideoResponse>> {
        return apiService.getUserVideoList(aid, pageNum)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Gift list for one aid, returned as HomePageGiftResponse.
     */
    fun getUserGiftList(aid: String): Observable<HomePageGiftResponse> {
        return apiService.getHomePageGiftList(aid).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Gets its service from HttpManager.createApiService() at call time instead of using
     * apiService; act_type is passed through.
     */
    fun block(aid: String, act_type: Int): Observable<NoneResponse> {
        return HttpManager.createApiService().block(aid, act_type)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the languageList property as a PageResponse.
     */
    fun getLanguageList(): Observable<PageResponse<LanguageInfo>> {
        return apiService.languageList.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Text translation; translateAudio returns the same TranslateTextResponse type.
     */
    fun translateText(translateTextBean: TranslateTextBean): Observable<TranslateTextResponse> {
        return apiService.translateText(translateTextBean)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Audio is sent in a TranslateAudioBean and the reply is read as TranslateTextResponse.
     */
    fun translateAudio(translateAudioBean: TranslateAudioBean): Observable<TranslateTextResponse> {
        return apiService.translateAudio(translateAudioBean)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Claims a rank reward by mid and returns ReceivedRewardResponse.
     */
    fun receivedRankReward(mid: String): Observable<ReceivedRewardResponse> {
        return apiService.receiveRankReward(mid).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the giftList property; shares its result type with fetchGiftPack.
     */
    fun fetchGiftList(): Observable<GiftSystemResponse> {
        return apiService.giftList.compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Posts the SendGiftRequest and returns SendGiftResponse.
     */
    fun sendGift(postJson: SendGiftRequest): Observable<SendGiftResponse> {
        return apiService.sendGift(postJson)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Returns the Retrofit Call with no handleResult or scheduling; the caller must execute or
     * enqueue it and read the ResponseBody, and a Call runs only once, so retries need clone().
     */
    fun downloadGift(url: String): Call<ResponseBody> {
        return apiService.downloadGift(url)
    }

    /**
     * Posts UploadInfo through updateUserInfo.
     */
    fun postInfo(postJson: UploadInfo): Observable<NoneResponse> {
        return apiService.updateUserInfo(postJson)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Wraps id in an UnlockPhotoModel for photoPay.
     */
    fun unlockPhoto(id: String): Observable<NoneResponse> {
        return apiService.photoPay(UnlockPhotoModel(id))
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Deletes one quick reply by id.
     */
    fun deleteQuickReply(id: String): Observable<NoneResponse> {
        return apiService.delQuickReply(id)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Read from the quickReply property as a paged list.
     */
    fun getQuickReply(): Observable<PageResponse<QuickReplyResponse>> {
        return apiService.quickReply
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * type and body reach addQuickReply in that order.
     */
    fun addQuickReply(type: Int, body: String): Observable<NoneResponse> {
        return apiService.addQuickReply(type, body)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Backed by getPrivateBannerInfo with id.
     */
    fun getBannerInfo(id: String): Observable<BannerListBean> {
        return apiService.getPrivateBannerInfo(id)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Builds a PayssionRequest from pid and pmId in that order before posting.
     */
    fun launchPayssionFlow(pid: String, pmId: String): Observable<PayssionResponse> {
        val payssionRequest = PayssionRequest(pid, pmId)
        return apiService.createPayssion(payssionRequest).compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Both ids may be null and are wrapped in one VerifyPayssion body.
     */
    fun queryPayssionResult(orderId: String?, transactionId: String?): Observable<VerifyResponse> {
        return apiService.queryPayssionResult(VerifyPayssion(orderId, transactionId))
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * No arguments; returns NoneResponse.
     */
    fun deleteAccount(): Observable<NoneResponse> {
        return apiService.deleteAccount().compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * type passed to getRankHistory unchanged.
     */
    fun getRankHistory(type:Int):Observable<RankHistoryResponse>{
        return apiService.getRankHistory(type)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Reports one aid.
     */
    fun report(aid:String):Observable<NoneResponse>{
        return apiService.report(aid)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }
    /**
     * No arguments; returns one MatchHostResponse.
     */
    fun getMatchHost():Observable<MatchHostResponse>{
        return apiService.getMatchHost()
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Paged match history, page passed through.
     */
    fun getMatchHistory(page:Int):Observable<PageResponse<MatchHistoryResponse>>{
        return apiService.getMatchHistory(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }


    /**
     * Paged TodayResponse items, unlike the single item from getLatestToday.
     */
    fun getTodayList(page: Int): Observable<PageResponse<TodayResponse>> {
        return apiService.getTodayList(page)
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }

    /**
     * Parameters arrive as type, text, url but UserStatusInfo is built as text, url, type; keep
     * that mapping if either signature changes.
     */
    fun publishStatus(type: Int, text: String, url: String): Observable<NoneResponse> {
        return apiService.publishUserStatus(UserStatusInfo(text, url, type))
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.applySchedulers())
    }
}
