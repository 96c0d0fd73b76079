/*
 * Declares the backend's HTTP endpoints as a Retrofit interface; HttpManager.createApiService
 * builds one shared implementation that sends every call through its OkHttp client, with JSON
 * bodies converted by Gson and calls adapted to RxJava 2. All but the two gift downloads return an
 * Observable of BaseResponse wrapping a typed payload, and many list endpoints wrap that payload
 * in PageResponse and take a page number. Because Retrofit's RxJava observables are cold, no
 * request goes out until a caller subscribes, and each new subscription sends the request again.
 */
package com.obnotro.pure.http;

import com.obnotro.pure.http.model.BaseResponse;
import com.obnotro.pure.http.model.NoneResponse;
import com.obnotro.pure.model.AutoReplyResponse;
import com.obnotro.pure.model.BannerListBean;
import com.obnotro.pure.model.CommentsData;
import com.obnotro.pure.model.DeleteMessageBody;
import com.obnotro.pure.model.FeedbackInfo;
import com.obnotro.pure.model.GPPurchase;
import com.obnotro.pure.model.GiftContestRankResponse;
import com.obnotro.pure.model.InviteHistoryResponse;
import com.obnotro.pure.model.LoginInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.MessageUnread;
import com.obnotro.pure.model.MobikwikRequest;
import com.obnotro.pure.model.PayssionRequest;
import com.obnotro.pure.model.PremiumItemResponse;
import com.obnotro.pure.model.PrivateBannerResponse;
import com.obnotro.pure.model.QuickReplyResponse;
import com.obnotro.pure.model.RankHistoryResponse;
import com.obnotro.pure.model.ReceivedRewardResponse;
import com.obnotro.pure.model.SendGiftRequest;
import com.obnotro.pure.model.SendTextBean;
import com.obnotro.pure.model.UPILinkBean;
import com.obnotro.pure.model.UnlockPhotoModel;
import com.obnotro.pure.model.UnlockVideoModel;
import com.obnotro.pure.model.UpdateInfo;
import com.obnotro.pure.model.UploadInfo;
import com.obnotro.pure.model.VerifyPayssion;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.BlockUserResponse;
import com.obnotro.pure.model.response.CallHistoryResponse;
import com.obnotro.pure.model.response.ChatHistoryResponse;
import com.obnotro.pure.model.response.ContactResponse;
import com.obnotro.pure.model.response.CustomIdResponse;
import com.obnotro.pure.model.response.DailyRewardResponse;
import com.obnotro.pure.model.response.DailyRewardResponseWrap;
import com.obnotro.pure.model.response.DiamondGPStoreResponse;
import com.obnotro.pure.model.response.EvaluateConfigResponse;
import com.obnotro.pure.model.response.GiftSystemResponse;
import com.obnotro.pure.model.response.GlobalConfigResponse;
import com.obnotro.pure.model.response.HomePageGiftResponse;
import com.obnotro.pure.model.response.HostIncomeResponse;
import com.obnotro.pure.model.response.LanguageInfo;
import com.obnotro.pure.model.response.ListBannerResponse;
import com.obnotro.pure.model.response.LuckyWheelResponse;
import com.obnotro.pure.model.response.MatchHistoryResponse;
import com.obnotro.pure.model.response.MatchHostResponse;
import com.obnotro.pure.model.response.MessageResponse;
import com.obnotro.pure.model.response.MobikwikResponse;
import com.obnotro.pure.model.response.OfficialResponse;
import com.obnotro.pure.model.response.PayssionResponse;
import com.obnotro.pure.model.response.PersonalInfoResponse;
import com.obnotro.pure.model.response.RankResponse;
import com.obnotro.pure.model.response.ReviewResponse;
import com.obnotro.pure.model.response.SendGiftResponse;
import com.obnotro.pure.model.response.SendMsgResponse;
import com.obnotro.pure.model.response.SplashConfigResponse;
import com.obnotro.pure.model.response.StatementResponse;
import com.obnotro.pure.model.response.SystemNotificationData;
import com.obnotro.pure.model.response.TaskUngetResponse;
import com.obnotro.pure.model.response.TodayResponse;
import com.obnotro.pure.model.response.TranslateAudioBean;
import com.obnotro.pure.model.response.TranslateTextBean;
import com.obnotro.pure.model.response.TranslateTextResponse;
import com.obnotro.pure.model.response.UPIResponse;
import com.obnotro.pure.model.response.UserInfoResponse;
import com.obnotro.pure.model.response.UserListConfigResponse;
import com.obnotro.pure.model.response.UserListResponse;
import com.obnotro.pure.model.response.UserStatusInfo;
import com.obnotro.pure.model.response.UserVideoResponse;
import com.obnotro.pure.model.response.VerifyResponse;
import com.obnotro.pure.model.response.VideoResponse;
import com.obnotro.pure.model.response.VipLuckyWheelResponse;
import com.obnotro.pure.model.response.WheelConfigResponse;
import com.obnotro.pure.mvvm.base.PageResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Posts the LoginInfo as the JSON body; a non-2xx HTTP status reaches the subscriber as an
     * error instead of an emitted BaseResponse.
     */
    @POST("/user/login")
    Observable<BaseResponse<LoginResponse>> login(@Body LoginInfo loginInfo);

    /**
     * Registration and profile edits share this endpoint, and the whole UploadInfo object is sent
     * as the JSON body.
     */
    @POST("/user/info/update")  //注册/用户信息修改
    Observable<BaseResponse<NoneResponse>> updateUserInfo(@Body UploadInfo info);

    // 更新固推
    @GET("/multiple/push-token/update")
    Observable<BaseResponse<NoneResponse>> uploadPushToken(@Query("push_token") String push_token);

    /**
     * No arguments are passed, so the request carries only what the header and parameter
     * interceptors in HttpManager add to every call.
     */
    @GET("/user/logout")        //退出登录
    Observable<BaseResponse<NoneResponse>> logout();

    /**
     * Like logout it takes no arguments, so the user is not named in the call itself and the
     * server sees only the interceptor-added data.
     */
    @GET("/user/me/info")        //请求个人数据
    Observable<BaseResponse<PersonalInfoResponse>> getMyInfo();

    /**
     * Pages are requested by number; items arrive as UserListResponse.SingleChatBean, the same
     * item type returned by search, the popular list and the follower and following lists.
     */
    @GET("/chat/users")        //请求在线用户列表(分页)
    Observable<BaseResponse<PageResponse<UserListResponse.SingleChatBean>>> getUserList(@Query("page") int page);

    // 请求探索一触即拨列表
    @GET("/chat/explorers")
    Observable<BaseResponse<UserListResponse>> getExploreList(@Query("page") int page);

    // 上传轮盘中奖记录
    @GET("/multiple/wheel/start")
    Observable<BaseResponse<LuckyWheelResponse>> startWheel();

    // VIP获取专属轮盘
    @GET("/multiple/spin/vip ")
    Observable<BaseResponse<VipLuckyWheelResponse>> startVipWheel();

    /**
     * spin_type is a primitive int, and Retrofit always writes primitive query values, so this
     * parameter can never be left out of the URL.
     */
    @GET("/multiple/wheel/options")
    Observable<BaseResponse<WheelConfigResponse>> getWheelOptions(@Query("spin_type") int spin_type);

    // 用户语言选项列表
    @GET("/multiple/translate/lang-options")
    Observable<BaseResponse<PageResponse<LanguageInfo>>> getLanguageList();

    // 设置语言选项 ids
    @GET("/multiple/translate/update")
    Observable<BaseResponse<NoneResponse>> updateLanguage(@Query("lang_id") String ids);

    // 文本翻译
    @POST("/translate/text")
    Observable<BaseResponse<TranslateTextResponse>> translateText(@Body TranslateTextBean model);

    // 音频转换
    @POST("/translate/audio")
    Observable<BaseResponse<TranslateTextResponse>> translateAudio(@Body TranslateAudioBean model);

    // 请求喜欢列表(分页)
    @GET("/chat/popular")
    Observable<BaseResponse<PageResponse<UserListResponse.SingleChatBean>>> getAnchorList(@Query("model") int model, @Query("page") int page);

    //  请求喜欢列表配置
    @GET("/chat/popular/options")
    Observable<BaseResponse<UserListConfigResponse>> getPopularListConfig();

    /**
     * aid is a String query value; Retrofit drops a null query value from the URL, so passing null
     * sends the request with no aid parameter at all.
     */
    @GET("/user/info")      //请求主播信息数据
    Observable<BaseResponse<UserInfoResponse>> getActorInfo(@Query("aid") String aid);

    // 搜索用户(分页)
    @GET("/user/search")
    Observable<BaseResponse<PageResponse<UserListResponse.SingleChatBean>>> search(@Query("key") String key,
                                                                                   @Query("page") int page);

    /**
     * Returns the store catalogue as DiamondGPStoreResponse, a different payload type from the
     * premium catalogue fetched by queryPremiumPrice.
     */
    @GET("/payment/goods")      //请求商品列表
    Observable<BaseResponse<DiamondGPStoreResponse>> getGoodsList();

    /**
     * Takes no arguments and returns PremiumItemResponse; buyPremiumUser further down sends a
     * product id under the pid query key.
     */
    @GET("/payment/premium/products")      //请求商品列表
    Observable<BaseResponse<PremiumItemResponse>> queryPremiumPrice();

    /**
     * Posts the MobikwikRequest as JSON and returns MobikwikResponse, a flow separate from the
     * Payssion, UPI and Google Play calls declared further down.
     */
    @POST("/payment/mobikwik")      //创建Mobikwik支付
    Observable<BaseResponse<MobikwikResponse>> createMobikwikPayment(@Body MobikwikRequest body);

    /**
     * Four query values are sent, aid and index_id as Strings and call_type and from_type as ints;
     * the Java names indexId and fromType differ from the wire names, so the annotation strings
     * are what the server receives.
     */
    @GET("/chat/request")      //视频请求
    Observable<BaseResponse<VideoChatMsg>> requestVideoCall(@Query("aid") String aid, @Query("call_type") int call_type, @Query("index_id") String indexId, @Query("from_type") int fromType);

    /**
     * cid is the only query key; uploadComments below posts to the same /chat/score path prefix
     * with a CommentsData body.
     */
    @GET("/chat/score/options")        //评论选项
    Observable<BaseResponse<EvaluateConfigResponse>> getEvaluateConfig(@Query("cid") String cid);

    /**
     * Posts the whole CommentsData as JSON and expects no payload beyond the BaseResponse
     * envelope.
     */
    @POST("/chat/score")        //上传评论
    Observable<BaseResponse<NoneResponse>> uploadComments(@Body CommentsData commentsData);

    /**
     * Returns a PageResponse without taking any page argument, unlike most paged calls in this
     * interface.
     */
    @GET("/msg/quickReply/get")     //获取常用回复列表
    Observable<BaseResponse<PageResponse<QuickReplyResponse>>> getQuickReply();

    /**
     * Although this adds data, it is a GET: reply_body travels URL-encoded in the query string
     * rather than in a request body.
     */
    @GET("/msg/quickReply/add")     //新增回复语
    Observable<BaseResponse<NoneResponse>> addQuickReply(@Query("reply_type") int reply_type, @Query("reply_body") String reply_body);

    /**
     * Removal is keyed only by the reply_id String.
     */
    @GET("/msg/quickReply/del")     //删除回复语
    Observable<BaseResponse<NoneResponse>> delQuickReply(@Query("reply_id") String reply_id);

    /**
     * query is an int sent alongside page; getChatHistory takes the same query key together with
     * an aid.
     */
    @GET("/msg/conversations")      //会话列表(分页)
    Observable<BaseResponse<MessageResponse>> getConversationList(@Query("page") int page, @Query("query") int query);

    /**
     * Takes no arguments and returns the counts as a MessageUnread payload.
     */
    @GET("/msg/unread")      //获取消息未读条数
    Observable<BaseResponse<MessageUnread>> getUnread();

    /**
     * The clearing is scoped only by the aid query value.
     */
    @GET("/msg/unread/clear")      //清除消息未读条数
    Observable<BaseResponse<NoneResponse>> clearUnread(@Query("aid") String aid);

    /**
     * Java parameter order is page, aid, query; page and query are both ints, so swapping them at
     * a call site compiles without complaint and sends each value under the other's name.
     */
    @GET("/msg/histories")      //聊天记录列表(分页)
    Observable<BaseResponse<ChatHistoryResponse>> getChatHistory(@Query("page") int page, @Query("aid") String aid, @Query("query") int query);

    /**
     * sendTextMsg and sendCustomerCareMsg both post a SendTextBean and return SendMsgResponse;
     * only the path differs.
     */
    @POST("/msg/send")      //发送文本信息
    Observable<BaseResponse<SendMsgResponse>> sendTextMsg(@Body SendTextBean sendTextBean);

    /**
     * Deleting conversations posts a DeleteMessageBody, whereas delChatHistory below is a GET
     * keyed by a single mid.
     */
    @POST("/msg/conversation/delete")      //删除会话列表
    Observable<BaseResponse<NoneResponse>> delConversationList(@Body DeleteMessageBody body);

    /**
     * Only one history entry is named per request, through the mid String.
     */
    @GET("/msg/history/delete") //删除聊天记录
    Observable<BaseResponse<NoneResponse>> delChatHistory(@Query("mid") String mid);

    /**
     * type is an int chosen by the caller for pinning or unpinning; this interface defines no
     * constants for its values.
     */
    @GET("/msg/conversation/top") //置顶/取消置顶
    Observable<BaseResponse<NoneResponse>> topConversationList(@Query("aid") String aid, @Query("type") int type);

    /**
     * Takes no arguments, so any detail of the reported call comes from the interceptor-added data
     * alone.
     */
    @GET("/chat/invalid-request") //上报无效的拨打
    Observable<BaseResponse<NoneResponse>> reportInvalidCall();

    /**
     * rank_type selects which history is listed; the result is a RankHistoryResponse.
     */
    @GET("/user/rank/history")  //排行榜周期列表
    Observable<BaseResponse<RankHistoryResponse>> getRankHistory(@Query("rank_type") int rank_type);

    /**
     * board is an int and when is a String passed through unchanged, so its format is entirely up
     * to the caller.
     */
    @GET("/user/rank")  //获取排行榜
    Observable<BaseResponse<RankResponse>> getRankList(@Query("board") int board, @Query("when") String when);

    /**
     * getGiftList and fetchPack share the GiftSystemResponse payload, so code that parses one can
     * parse the other.
     */
    @GET("/gift/list")  //获取礼物列表
    Observable<BaseResponse<GiftSystemResponse>> getGiftList();

    /**
     * Scoped by aid and returns HomePageGiftResponse rather than the GiftSystemResponse used by
     * the full gift list.
     */
    @GET("/gift/profile")  //首页获取礼物列表
    Observable<BaseResponse<HomePageGiftResponse>> getHomePageGiftList(@Query("aid") String aid);

    /**
     * Takes no arguments; the payload type is the same as getGiftList's.
     */
    @GET("/gift/backpack")  //获取背包列表
    Observable<BaseResponse<GiftSystemResponse>> fetchPack();

    /**
     * Posts the SendGiftRequest as JSON and, unlike most write calls here, returns a typed
     * SendGiftResponse payload.
     */
    @POST("/gift/send")         //赠送礼物
    Observable<BaseResponse<SendGiftResponse>> sendGift(@Body SendGiftRequest sendGiftRequest);

    /**
     * Same body and response types as sendTextMsg, posted to a different path.
     */
    @POST("/msg/custom/send")         //发送客服消息
    Observable<BaseResponse<SendMsgResponse>> sendCustomerCareMsg(@Body SendTextBean sendTextBean);

    /**
     * 图片付费
     */
    @POST("/user/image/pay")
    Observable<BaseResponse<NoneResponse>> photoPay(@Body UnlockPhotoModel unlockPhotoModel);

    /**
     * 视频付费
     */
    @POST("/video/buy")
    Observable<BaseResponse<NoneResponse>> videoPay(@Body UnlockVideoModel unlockVideoModel);

    /**
     * random_call is the only input and, as a primitive int, is always written into the query
     * string.
     */
    @GET("/multiple/settings/random-call")
    Observable<BaseResponse<NoneResponse>> acceptHostCall(@Query("random_call") int random_call);

    /**
     * Takes no arguments and returns the ranking as GiftContestRankResponse.
     */
    @GET("/multiple/gift/contest")
    Observable<BaseResponse<GiftContestRankResponse>> getGiftContest();

    /**
     * 历史任务
     */
    @GET("/user/dailyTask/get")
    Observable<BaseResponse<PageResponse<DailyRewardResponse>>> getDailyTask();

    /**
     * 每日任务
     */
    @GET("/user/task/unget")
    Observable<BaseResponse<TaskUngetResponse>> getTaskUnget();

    /**
     * 领取任务
     */
    @GET("/user/dailyTask/pay")
    Observable<BaseResponse<NoneResponse>> receiveDailyReward(@Query("type") int type);

    /**
     * 每日美元任务
     */
    @GET("/user/dailyDollar/get")
    Observable<BaseResponse<DailyRewardResponseWrap>> getDailyDollarTask();

    /**
     * 领取美元任务奖励
     */
    @GET("/user/dailyDollar/pay")
    Observable<BaseResponse<NoneResponse>> receiveDailyDollarReward(@Query("type") int type);

    /**
     * Claims by the mid String and returns a ReceivedRewardResponse, unlike the daily task claims
     * above, which return no payload.
     */
    @GET("/multiple/reward/get")
    Observable<BaseResponse<ReceivedRewardResponse>> receiveRankReward(@Query("mid") String mid);

    // 领取VIP
    @GET("/user/vip/approve")
    Observable<BaseResponse<NoneResponse>> receiveVip();

    /**
     * action is an int passed through unchanged; the reply has no payload.
     */
    @GET("/user/anonymous")
    Observable<BaseResponse<NoneResponse>> userAnonymous(@Query("action") int action);

    // 下载礼物
    @Streaming
    @GET
    Observable<ResponseBody> downloadGiftRx(@Url String url);

    // 下载礼物
    @Streaming
    @GET
    Call<ResponseBody> downloadGift(@Url String url);

    //获取通用配置/Common Configuration
    @GET("/multiple/configs")
    Observable<BaseResponse<GlobalConfigResponse>> getConfig();

    // 获取欢迎页配置
    @GET("/multiple/splash/config")
    Observable<BaseResponse<SplashConfigResponse>> getSplashConfig();

    // 获取轮播栏/Banner列表
    @GET("/multiple/banners")
    Observable<BaseResponse<ListBannerResponse>> getBanners();

    // 已拉黑列表
    @GET("/user/blacklists")
    Observable<BaseResponse<PageResponse<BlockUserResponse>>> getBlockList(@Query("page") int page);

    // 被关注列表
    @GET("/user/followers")
    Observable<BaseResponse<PageResponse<UserListResponse.SingleChatBean>>> getFollowersList(@Query("page") int page);

    // 已关注列表
    @GET("/user/following")
    Observable<BaseResponse<PageResponse<UserListResponse.SingleChatBean>>> getFollowedList(@Query("page") int page);

    // 邀请好友历史
    @GET("/user/invite/history")
    Observable<BaseResponse<InviteHistoryResponse>> getInviteHistory(@Query("page") int page);

    // 获取交易历史记录数据
    @GET("/payment/history")
    Observable<BaseResponse<PageResponse<StatementResponse>>> getStatementList(@Query("page") int page);

    // 获取Dollar交易历史记录数据
    @GET("/payment/dollar/history")
    Observable<BaseResponse<PageResponse<StatementResponse>>> getDollarStatementList(@Query("page") int page);

    // 获取聊天数据
    @GET("/user/income/chats")
    Observable<BaseResponse<HostIncomeResponse>> getChatReport(@Query("day") String day);

    // 获取'今日'数据
    @GET("/user/status/list")
    Observable<BaseResponse<PageResponse<TodayResponse>>> getTodayList(@Query("page") int page);

    // 获取用户自己最后一次'今日'数据
    @GET("/user/status/latest")
    Observable<BaseResponse<TodayResponse>> getTodayLatest();

    // 获取私拍banner
    @GET("/user/banner/profile")
    Observable<BaseResponse<PrivateBannerResponse>> getPrivateBanner(@Query("aid") String aid);

    // 获取私拍banner详细信息
    @GET("/user/banner/info")
    Observable<BaseResponse<BannerListBean>> getPrivateBannerInfo(@Query("img_id") String img_id);

    // 获取禮物後台數據
    @GET("/user/income/coins")
    Observable<BaseResponse<HostIncomeResponse>> getHostIncomeReport(@Query("day") String day);

    // 获取Dollar收益
    @GET("/user/income/dollar")
    Observable<BaseResponse<HostIncomeResponse>> getDollarReport(@Query("day") String day);

    // 获取视频的接口
    @GET("video/info")
    Observable<BaseResponse<VideoResponse>> getVideoInfo(@Query("vid") String vid);

    // 上传视频的接口
    @GET("/video/upload")
    Observable<BaseResponse<NoneResponse>> uploadVideo(@Query("url") String url);

    // 主播视频列表接口
    @GET("/video/profile")
    Observable<BaseResponse<PageResponse<UserVideoResponse>>> getUserVideoList(@Query("aid") String aid,
                                                                               @Query("page") int page);

    // 删除自己的视频接口
    @GET("/video/delete")
    Observable<BaseResponse<NoneResponse>> deleteUserVideo(@Query("vid") String vid);

    /**
     * Sends uid, vid and an int mode together as query values; mode's meaning is left to the
     * caller.
     */
    @GET("/video/like")
    Observable<BaseResponse<NoneResponse>> likeVideo(@Query("uid") String uid,
                                                     @Query("vid") String vid,
                                                     @Query("mode") int mode);

    // 上传每日影片
    @GET("/video/upload/daily_video")
    Observable<BaseResponse<NoneResponse>> uploadRecordVideoUrl(@Query("video_url") String url);

    // 检测更新
    @GET("/multiple/check-version")
    Observable<BaseResponse<UpdateInfo>> checkUpdate();

    // 绑定邀请码
    @GET("/user/bind/host")
    Observable<BaseResponse<NoneResponse>> bindInviteCode(@Query("invite_code") String code);


    // 获取联系人数据
    @GET("/payment/customers")
    Observable<BaseResponse<ContactResponse>> getContact();

    // 获取客服ID
    @GET("/multiple/customers")
    Observable<BaseResponse<CustomIdResponse>> getCustomUid();

    /**
     * 关注
     */
    @GET("/user/follow/update")
    Observable<BaseResponse<NoneResponse>> follow(@Query("aid") String aid,
                                                  @Query("action") int action);

    /**
     * 拉黑
     */
    @GET("/user/block/update")
    Observable<BaseResponse<NoneResponse>> block(@Query("aid") String aid,
                                                 @Query("action") int action);

    /**
     * 删除账号
     */
    @GET("/user/info/delete")
    Observable<BaseResponse<NoneResponse>> deleteAccount();

    // STATUS 发布
    @POST("/user/status/publish")
    Observable<BaseResponse<NoneResponse>> publishUserStatus(@Body UserStatusInfo bean);

    // 获取主播对于最佳回复的选项
    @GET("/user/evaluate/review")
    Observable<BaseResponse<ReviewResponse>> getReviewData();

    /**
     * Posts the PayssionRequest as JSON; queryPayssionResult below posts a VerifyPayssion to the
     * same /payment/payssion prefix and returns a VerifyResponse.
     */
    @POST("/payment/payssion/create")
    Observable<BaseResponse<PayssionResponse>> createPayssion(@Body PayssionRequest payssionRequest);

    /**
     * VerifyResponse is also the payload of verifyOrder, so the result handling for both payment
     * flows can share one type.
     */
    @POST("/payment/payssion/detail")
    Observable<BaseResponse<VerifyResponse>> queryPayssionResult(@Body VerifyPayssion payssion);

    // 获取自动回复信息
    @GET("/user/auto-reply")
    Observable<BaseResponse<AutoReplyResponse>> getAutoReplyData();

    // 设置自动回复信息
    @POST("/user/auto-reply/update")
    Observable<BaseResponse<NoneResponse>> updateAutoReply(@Body AutoReplyResponse data);

    // 获取系统消息
    @GET("/msg/system/notification")
    Observable<BaseResponse<PageResponse<SystemNotificationData>>> getSystemNotifications(@Query("page") int page);

    /**
     * 获取官方消息
     *
     * @param page
     * @return Observable<BaseResponse < PageResponse < OfficialResponse>>>
     */
    @GET("/msg/officials")
    Observable<BaseResponse<PageResponse<OfficialResponse>>> getOfficialList(@Query("page") int page);

    /**
     * Posts the GPPurchase as JSON and returns VerifyResponse, the same payload type as
     * queryPayssionResult.
     */
    @POST("/payment/verify/google-pay")
    Observable<BaseResponse<VerifyResponse>> verifyOrder(@Body GPPurchase gpPurchase);

    /**
     * 获取UPI支付链接
     *
     * @return Observable<BaseResponse<UPIResponse>>
     */
    @POST("/payment/upi")
    Observable<BaseResponse<UPIResponse>> getUPIUrl(@Body UPILinkBean bean);

    /**
     * 购买会员
     * @return Observable<BaseResponse<NoneResponse>>
     */
    @GET("/payment/premium/buy")
    Observable<BaseResponse<NoneResponse>> buyPremiumUser(@Query("pid")String goodsId);

    // 发送问题反馈
    @POST("/user/feedback")
    Observable<BaseResponse<NoneResponse>> feedback(@Body FeedbackInfo info);

    // 匹配主播
    @GET("/match/request")
    Observable<BaseResponse<MatchHostResponse>> getMatchHost();

    // 实时推荐
    @GET("/chat/recommend")
    Observable<BaseResponse<UserListResponse>> getRecommendHost(@Query("last_aid") String lastAid);

    // 实时历史记录
    @GET("/match/history")
    Observable<BaseResponse<PageResponse<MatchHistoryResponse>>> getMatchHistory(@Query("page") int page);

    // 通话历史记录
    @GET("/chat/history")
    Observable<BaseResponse<PageResponse<CallHistoryResponse>>> getCallHistory(@Query("page") int page);

    // 举报
    @GET("/multiple/tipoff")
    Observable<BaseResponse<NoneResponse>> report(@Query("aid") String aid);
}
