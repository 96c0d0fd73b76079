/*
 * Holds the string names of analytics events as constants, with no methods and no state. Every
 * field in an interface is implicitly public, static and final, so each value is a compile-time
 * constant that Java inlines into any class that reads it; a changed value only reaches those
 * classes once they are recompiled. The values take three shapes: complete names used as they
 * stand, prefixes ending in an underscore that take a suffix by concatenation, and format patterns
 * holding %s or %d that go through String.format. One value starts with an underscore and so reads
 * as a suffix.
 */
package com.obnotro.pure.statistical;

/**
 * Having no methods, this interface can be implemented by a class that wants to use the names
 * unqualified, or its fields can be read as Events.NAME from anywhere.
 */
public interface Events {
    /**
     * Names and values follow different rules in this group, so search for the string value, not
     * the constant name, when matching recorded data.
     */
    String HOMEPAGE_ENTER_EVENT = "homepage_oncreate";
    /**
     * Ends in an underscore, so it is a prefix: concatenating a value such as 2 gives
     * homepage_banner_pos_2, and the set of possible names depends on what is appended.
     */
    String HOMEPAGE_AVATAR_SLIDE_EVENT = "homepage_banner_pos_";
    String HOMEPAGE_VCHAT_CLICK_EVENT = "homepage_vchat_click";
    String HOMEPAGE_MESSAGE_CLICK_EVENT = "homepage_message_click";
    String HOMEPAGE_FOLLOW_CLICK_EVENT = "homepage_following_click";
    String HOMEPAGE_UNFOLLOW_CLICK_EVENT = "homepage_unfollow_click";
    String HOMEPAGE_FOLLOW_SUCCEED_EVENT = "homepage_follow_succeed";
    /**
     * The value starts with home_ rather than homepage_, so filtering names by the homepage_
     * prefix will not match this event.
     */
    String HOMEPAGE_BLOCK_CLICK_EVENT = "home_block_click";
    String BANNER_VIDEO_CLICK = "homepage_banner_video_click";

    String LOGIN_ENTER_EVENT = "login_enter_event";
    String LOGIN_SKIP_CLICK_EVENT = "login_skip_click_event";
    String LOGIN_GOOGLE_CLICK_EVENT = "login_google_click";
    String LOGIN_GOOGLE_FAILED_EVENT = "login_google_failed";
    String LOGIN_GOOGLE_SUCCEED_EVENT = "login_google_succeed";
    String LOGIN_GOOGLE_CANCEL_EVENT = "login_google_cancel";
    String LOGIN_FACEBOOK_CLICK_EVENT = "login_facebook_click";
    String LOGIN_FACEBOOK_SUCCEED_EVENT = "login_facebook_succeed";
    String LOGIN_FACEBOOK_FAILED_EVENT = "login_facebook_failed";
    String LOGIN_FACEBOOK_CANCEL_EVENT = "login_facebook_cancel";
    /**
     * Both post-info values end in _start, which the constant names do not show.
     */
    String LOGIN_GOOGLE_POST_INFO = "login_google_post_info_start";
    String LOGIN_FACEBOOK_POST_INFO = "login_facebook_post_info_start";
    String LOGIN_POST_INFO_FAILED = "login_post_info_failed";
    /**
     * A prefix: appending a value such as abc yields login_succeed_abc, so the full name is only
     * known where the suffix is joined on.
     */
    String LOGIN_SUCCEED_EVENT = "login_succeed_";

    String MAIN_ENTER_LOGIN_EVENT = "main_enter_login";
    String MAIN_ENTER_VSITOR_EVENT = "main_enter_vsitor";
    String MAIN_ENTER_SEARCH_EVENT = "main_enter_search";
    String MAIN_FORECED_OFFLINE_EVENT = "main_foreced_offline";
    /**
     * These three search values start with click_ and search_user_, not main_, even though they
     * sit beside the main_ entries.
     */
    String CLICK_SEARCH = "click_search_user";
    String SEARCH_USER_SUC = "search_user_suc";
    String SEARCH_USER_FAIL = "search_user_fail";


    String MSG_LIST_CLICK_EVENT = "msg_list_click";
    String MSG_LIST_DELETE_SUCCEED_EVENT = "msg_list_delete_succeed";
    String MSG_LIST_DELETE_CLICK_EVENT = "msg_list_delete_click";
    String MSG_LIST_DELETE_FAILED_EVENT = "msg_list_delete_failed";
    String MSG_LIST_LOAD_FAILED_EVENT = "msg_list_load_failed";
    String MSG_LIST_LOAD_SUCCEED_EVENT = "msg_list_load_succeed";
    String MSG_LIST_LONGCLICK_EVENT = "msg_list_longclick";
    /**
     * The value begins msg_chat_, not msg_list_, so a msg_list_ prefix filter skips it.
     */
    String MSG_CLICK_SEND_VIDEO = "msg_chat_send_video";
    String MSG_CLICK_TO_VIEW_RANKING = "msg_click_to_view_ranking";


    String MSG_YOFFICIAL_CLICK_EVENT = "msg_yofficial_click";


    /**
     * The FREE_ constants carry values starting with user_list_, so the FREE word appears only in
     * the Java names.
     */
    String FREE_LOAD_LIST_SUCCEED_EVENT = "user_list_succeed";
    String FREE_LOAD_LIST_FAILED_EVENT = "user_list_failed";
    /**
     * Both values end in an underscore and take a suffix; for example user_list_item_click_area_
     * plus 1 gives user_list_item_click_area_1.
     */
    String FREE_LIST_CLICK_EVENT = "user_list_item_click_area_";
    String USER_LIST_POS = "user_list_fragment_pos_";


    /**
     * The two following-list values begin following_list_, while the follower value below begins
     * follower_list_; a filter on one will not catch the other.
     */
    String FOLLOW_FOLLOWING_LIST_CLICK_EVENT = "following_list_item_click";
    String FOLLOWING_LIST_LOAD_SUCCESS_EVENT = "following_list_load_success";

    String FOLLOWER_LIST_ITEM_CLICK = "follower_list_item_click";


    String OFFICIAL_LIST_CLICK_EVENT = "official_list_click";


    String USER_HOME_BADGE_CLICK = "user_homepage_badge_click";
    String BADGE_PAGE_ITEM_CLICK = "badge_page_item_click";

    /**
     * Every other value beginning video_chat_click_ also starts with this prefix, so a name built
     * from it plus a suffix shares its start with those fixed names; for example, appending
     * speaker_ gives the same text as CHAT_CLICK_SPEAKER.
     */
    String CHAT_CAMERA_CLICK = "video_chat_click_";
    /**
     * Front camera, speaker, audio and follow values all end in an underscore, so each takes an
     * appended value such as a state, giving for instance video_chat_click_audio_1.
     */
    String CHAT_CLICK_FRONT_CAMERA = "video_chat_click_front_camera_";
    String CHAT_CLICK_SPEAKER = "video_chat_click_speaker_";
    String CHAT_CLICK_AUDIO = "video_chat_click_audio_";
    String CHAT_CLICK_FOLLOW = "video_chat_click_follow_";
    String CHAT_CLICK_GO_TO_STORE = "video_chat_click_go_to_store";

    String CHAT_CLICK_OPEN_GIFT = "video_chat_click_open_gift";
    String CHAT_CLICK_RETRY_DOWNLOAD_GIFT = "video_chat_click_retry_download_gift";
    String CHAT_CLICK_SEND_GIFT = "video_chat_click_send_gift";
    /**
     * Both values are prefixes; room_gift_zip_null_ followed by a value such as 5 gives
     * room_gift_zip_null_5.
     */
    String GIFT_SEND = "gift_send_";
    String ROOM_GIFT_ZIP_NULL_EVENT = "room_gift_zip_null_";

    /**
     * A single bare word with no prefix, so it matches no group filter used elsewhere in this
     * interface.
     */
    String PRIZE = "prize";

    /**
     * The first two wheel values start with vip_daily_lucky_wheel_, the other three with
     * vip_lucky_wheel_, so a shared prefix filter must use vip_ or vip_lucky or list both.
     */
    String VIP_LUCKY_WHEEL_REQUEST_SUCCESS = "vip_daily_lucky_wheel_success";
    String VIP_LUCKY_WHEEL_CLICK = "vip_daily_lucky_wheel_click";
    String VIP_LUCKY_WHEEL_CONFIG_SUCCESS = "vip_lucky_wheel_config_success";
    String VIP_LUCKY_WHEEL_ANI_START = "vip_lucky_wheel_animation_start";
    String VIP_LUCKY_WHEEL_ANI_STOP = "vip_lucky_wheel_animation_stop";
    String CHAT_CLICK_SEND_TEXT = "video_chat_click_send_text";
    String CHAT_CLICK_MENU = "video_chat_click_menu";
    String CHAT_CLICK_HANGE = "video_chat_click_hang";
    /**
     * Starts with an underscore, so it is a suffix: a value x placed in front gives x_chat_finish.
     */
    String CHAT_FINISH = "_chat_finish";


    String ITEM_VIDEO_PLAY_START = "item_video_play_start";
    String ITEM_VIDEO_PLAY_ERROR = "item_video_play_error";
    String COMMENT_DIALOG_SHOW = "comment_dialog_show";
    String COMMENT_DIALOG_CLOSE = "comment_dialog_close";
    /**
     * A prefix; appending a value such as true gives enable_speaker_true.
     */
    String ENABLE_SPEAKER = "enable_speaker_";
    /**
     * The on and off values differ only in their final word, so they can be told apart by the last
     * segment.
     */
    String AGORA_PROXY_ON = "agora_proxy_on";
    String AGORA_PROXY_OFF = "agora_proxy_off";
    /**
     * Show, ok and cancel share the chat_start_cancel_confirm_dialog_ prefix, so all three match a
     * single prefix filter.
     */
    String CHAT_START_CANCEL_CONFIRM_DIALOG_SHOW = "chat_start_cancel_confirm_dialog_show";
    String CHAT_START_CANCEL_CONFIRM_DIALOG_OK = "chat_start_cancel_confirm_dialog_ok";
    String CHAT_START_CANCEL_CONFIRM_DIALOG_CANCEL = "chat_start_cancel_confirm_dialog_cancel";

    String FB_SUBMIT_CLICK_EVENT = "fb_submit_click";


    String VIDEOPLAY_FOLLOW_SUCCEED_EVENT = "video_play_follow_succeed";
    String VIDEO_PLAY_FOLLOW = "video_play_follow";

    /**
     * A prefix ending in pos_; a position such as 3 gives rank_item_click_pos_3.
     */
    String RANK_ITEM_CLICK = "rank_item_click_pos_";
    /**
     * This value is rank_item_click_first, not rank_item_click_pos_first, so it does not match the
     * prefix above when extended with pos_.
     */
    String RANK_POS_FIRST = "rank_item_click_first";
    /**
     * The rank, tab and video-chat tab values here end in an underscore and each takes an appended
     * value such as a type or index.
     */
    String RANK_FRAGMENT_ENTER = "rank_fragment_enter_type_";
    String TAB_CLICK_POS = "tab_click_pos_";
    String VIDEO_CHAT_TAB_CLICK = "videochat_tab_click_";
    String VIDEO_CHAT_CONNECT_CHANGE = "video_chat_connect_change";
    /**
     * From login room to error, each value ends in an underscore and takes a suffix; the
     * user-joined value below it has none and is used as it stands.
     */
    String VIDEO_CHAT_LOGIN_ROOM = "video_chat_login_room_";
    String VIDEO_CHAT_ON_USER_OFFLINE = "video_chat_onUserOffline_";
    String VIDEO_CHAT_ON_DISCONNECT = "video_chat_onDisconnect_";
    String VIDEO_CHAT_ON_PUBLISH_STATE_UPDATE = "video_chat_onPublishStateUpdate_";
    String VIDEO_CHAT_ON_PLAY_STATE_UPDATE = "video_chat_onPlayStateUpdate_";
    String VIDEO_CHAT_ON_ERROR = "video_chat_onError_";
    String VIDEO_CHAT_ON_USER_JOINED = "video_chat_onUserJoined";
    /**
     * A format pattern with two %s slots: String.format(STREAM_STATUS_ERROR, "a", "b") gives
     * stream_status_error_a_b, and supplying only one argument throws
     * MissingFormatArgumentException.
     */
    String STREAM_STATUS_ERROR = "stream_status_error_%s_%s";
    String MAIN_QUERY_PURCHASE = "main_query_purchase";

    /**
     * Most RECHARGE_ constants here carry values starting with gp_, while three of them use
     * recharge_; match on the value text, not the Java name.
     */
    String RECHARGE_GOODS_INIT_FAILED = "gp_goods_init_failed";
    String RECHARGE_GOODS_INIT_SUCCESS = "gp_goods_init_success";
    String RECHARGE_SHOW_PAY_TYPE_DIALOG = "recharge_show_paytype_dialog";
    String RECHARGE_DIALOG_CLICK_CANCEL = "recharge_dialog_click_cancel";
    String RECHARGE_POPUP_CLICK_TO_MSG = "recharge_popup_click_to_msg";
    String RECHARGE_PURCHASE_FROM_LOCAL = "gp_purchase_from_local";
    String RECHARGE_SDK_FAILED = "gp_sdk_failed";
    String RECHARGE_SDK_INIT_FAILED = "gp_sdk_init_failed";
    String RECHARGE_PURCHASE_LOCAL_DELETE = "gp_purchase_delete_local";
    String RECHARGE_PURCHASE_START = "gp_purchase_start";
    String RECHARGE_PURCHASE_SUCCESS = "gp_purchase_success";
    String RECHARGE_PURCHASE_FAILED = "gp_purchase_failed";
    String RECHARGE_PURCHASE_VERIFY = "gp_purchase_verify";
    String RECHARGE_PURCHASE_VERIFY_SUCCESS = "gp_purchase_verify_success";
    String RECHARGE_PURCHASE_VERIFY_FAILED = "gp_purchase_verify_failed";
    String RECHARGE_SUCCESS = "gp_success";

    /**
     * These three values also start with gp_, so they match the same prefix as the recharge values
     * above.
     */
    String CONSUME_SUCCESS = "gp_consume_success";
    String GP_PROCESS_PURCHASE = "gp_process_purchase";
    String GP_CONSUME_PURCHASE = "gp_consume_purchase";

    /**
     * Both are prefixes: query_purchase_async_ plus a result such as 0 gives
     * query_purchase_async_0.
     */
    String QUERY_PURCHASE_ASYNC_RESULT = "query_purchase_async_";
    String QUERY_PURCHASE_LOCAL_RESULT = "query_purchase_local_";

    /**
     * Open and close values differ only in their first verb, so each is a separate name rather
     * than one name with a suffix.
     */
    String CLICK_OPEN_BEAUTY = "click_open_beauty";
    String CLICK_CLOSE_BEAUTY = "click_close_beauty";

    /**
     * Most record and camera values begin click_to_ or click_, so a click_ filter matches nearly
     * all of them but not open_or_close_translate_view or language_choose_submit.
     */
    String CLICK_TO_UPLOAD_VIDEO_RECORD = "click_to_upload_video_record";
    String CLICK_TO_START_VIDEO_RECORD = "click_to_start_video_record";
    String CLICK_TO_RESTART_RECORD = "click_to_restart_record";
    String CLICK_CLOSE_VIDEO_RECORD = "click_close_video_record";
    String CLICK_TO_FRONT_CAMERA = "click_to_front_camera";
    String CLICK_TO_BACK_CAMERA = "click_to_back_camera";
    String CLICK_TO_TRANSLATE_FROM_CALLING = "click_to_translate_from_calling";
    String OPEN_OR_CLOSE_TRANSLATE_VIEW = "open_or_close_translate_view";
    String CLICK_TO_TRANSLATE_FROM_MESSAGE = "click_to_translate_from_message";
    String CLICK_TO_LANGUAGE_CHOOSE = "click_to_language_choose";
    String LANGUAGE_CHOOSE_SUBMIT = "language_choose_submit";

   /**
    * The private photo click uses private_photo_, and the view value below uses private_pic_, so
    * photo events do not share one prefix.
    */
   String PRIVATE_VIDEO_PLAY_CLICK ="private_video_play_click";
   String PRIVATE_VIDEO_PLAY_SUCCESS ="private_video_play_success";
   String  PRIVATE_PHOTO_PLAY_CLICK="private_photo_play_click";
   String WATCH_VIDEO_ACTIVITY_CREATE="private_video_activity_enter";
    String WATCH_VIDEO_FREE="watch_video_free";//免费观看视频个数
    String WATCH_PHOTO_FREE="watch_photo_free";//免费观看照片个数
    String VIDEO_CALL_FROM_PRIVATE_VIDEO ="video_call_from_private_video";//通过私密视频跳转到视频通话的次数
    /**
     * The value is private_pic_view_click, which a filter on private_photo_ misses.
     */
    String VIEW_PRIVATE_PHOTO = "private_pic_view_click";

    String VIDEO_GOHOMEPAGE = "video_gohomepage";//进入个人主页
    String ENTER_VIP_RECV = "enter_vip_lucky_spin";//进入vip幸运轮盘
    String VIP_DETAIL_CLICK_TO_ACTIVE = "vip_detail_click_to_active";//点击进入会员页面
    String VIP_DETAIL_CLICK_TO_UPGRADE = "vip_detail_click_to_upgrade";//点击会员页面升级按钮
    /**
     * Despite the _D ending, the value holds no %d, so it takes a suffix by concatenation;
     * String.format on it returns the text unchanged.
     */
    String VIDEO_LIKE_D = "video_like_";//喜欢排行榜页面视频
    //会员页面
    String PREMIUM_ACTIVITY_CREATE = "premium_activity_create";
    /**
     * Most premium values start with premium_; the two ending in an underscore, the dialog item
     * click and the buy error, take a suffix such as an index or error code.
     */
    String PREMIUM_GET_PREMIUM_PRICE_SUCCESS = "premium_get_price_success";
    String PREMIUM_SHOW_BOTTOM_BUY =  "premium_show_bottom_buy_dialog";
    String PREMIUM_BOTTOM_DIALOG_CLICK = "premium_bottom_dialog_item_click_";
    String PREMIUM_BOTTOM_DIALOG_BUY_CLICK = "premium_bottom_dialog_buy_click";
    String PREMIUM_BUY_CLICK =  "premium_activity_buy";
    String PREMIUM_BUY_PREMIUM_SUCCESS = "premium_buy_success";
    String PREMIUM_BUY_FAILED = "premium_buy_error_";
    /**
     * Only this first value contains not_premium; the limit variants below begin
     * show_premium_dialog_, so a filter on show_not_premium misses them.
     */
    String SHOW_NOT_PREMIUM_DIALOG = "show_not_premium_dialog";
    String SHOW_NOT_PREMIUM_DIALOG_MSG_LIMIT = "show_premium_dialog_send_msg_limit";
    String SHOW_NOT_PREMIUM_DIALOG_FOLLOW_LIMIT = "show_premium_dialog_follow_limit";
    String SHOW_NOT_PREMIUM_DIALOG_CHAT_PHOTO_LIMIT = "show_premium_dialog_chat_photo_limit";
    String SHOW_NOT_PREMIUM_DIALOG_PHOTO_LIMIT = "show_premium_dialog_private_photo_limit";
    String SHOW_NOT_PREMIUM_DIALOG_VIDEO_LIMIT = "show_premium_dialog_private_video_limit";
    String SHOW_NOT_PREMIUM_DIALOG_LUCKY_SPIN_LIMIT = "show_premium_dialog_lucky_spin_limit";
    String SHOW_NOT_PREMIUM_DIALOG_SERVICE_LIMIT = "show_premium_dialog_service_limit";



    //voiceChat
    String VOICE_CHAT_SEND_CLICK = "chat_voice_send_click";

    /**
     * The host lookup value is get_match_host, while the three result clicks begin match_success_.
     */
    String MATCH_GET_HOST = "get_match_host";
    String MATCH_SUCCESS_CALL_CLICK = "match_success_call_click";
    String MATCH_SUCCESS_CANCEL_CLICK = "match_success_cancel_click";
    String MATCH_SUCCESS_REMATCH_CLICK = "match_success_match_new_click";


    /**
     * Low and high review values come in dialog and notice forms; the constants ending LOW_LEVEL
     * and HIGH_LEVEL hold the notice values, the shorter names hold the dialog values.
     */
    String COMMENTS_SATISFIED = "click_comments_satisfied";
    String COMMENTS_UNSATISFIED = "click_comments_unsatisfied";
    String CLICK_BAD_REVIEW = "click_bad_review_notice";
    String SHOW_GOOD_REVIEW = "show_good_review_dialog";
    String SHOW_LOW_BAD_REVIEW= "show_low_level_bad_review_dialog";
    String SHOW_HIGH_BAD_REVIEW = "show_high_level_bad_review_dialog";
    String SHOW_LOW_LEVEL_BAD_REVIEW = "show_low_level_bad_review_notice";
    String SHOW_HIGH_LEVEL_BAD_REVIEW= "show_high_level_bad_review_notice";

    //textChat
    String TEXT_CHAT_SEND_CLICK = "chat_text_send_click";
    String CHAT_BAR_HEAD_CLICK = "text_chat_bar_head_click";
    String CHAT_BAR_VIDEO_CHAT_CLICK = "text_chat_bar_video_chat_click";
    String CLICK_SEND_PIC = "click_send_pic";
    String SEND_MESSAGE_FAILED = "chat_send_msg_failed";
    String RECV_MSG_CHAT = "chat_msg_received";
    String RECV_MSG_VIDEOCHAT = "video_msg_received";


    //rateUs
    String RATE_US_CLICK = "vchatscore_rate_us_click";
    String APPSETTINGS_RATEUS_CLICK_EVENT = "appsettings_rateus_click";
    String APPSETTINGS_ABOUT_CLICK_EVENT = "appsettings_about_click";

    /**
     * Network failure values begin sys_, except the parse error; the API error value ends in an
     * underscore and takes a suffix such as a response code, giving sys_response_error_500.
     */
    String REQUEST_DNS_ERROR = "sys_network_dnserror";
    String REQUEST_CONNECT_TIMEOUT = "sys_network_timeout";
    String REQUEST_SOCKET_TIMEOUT = "sys_socket_timeout";
    String REQUEST_SSL_ERROR = "sys_network_ssl_error";
    String REQUEST_API_ERROR = "sys_response_error_";
    String REQUEST_PARSE_ERROR = "response_parse_error";
    String REQUEST_UNKNOWN_ERROR = "sys_unknown_error";


    /**
     * All four recommend dialog values share match_user_recommend_dialog_, even though the names
     * start AU_.
     */
    String AU_RECOMMEND_CALL_CLICK = "match_user_recommend_dialog_call_click";
    String AU_RECOMMEND_DIALOG_CLOSE="match_user_recommend_dialog_close";
    String AU_RECOMMEND_DIALOG_BACK = "match_user_recommend_dialog_back";
    String AU_RECOMMEND_DIALOG_SHOW = "match_user_recommend_dialog_show";

    String CHAT_REQUEST_CHAT = "chat_request_chat_start";
    String CHAT_REQUEST_CHAT_SUCCESS = "chat_request_chat_start_success";
    String CHAT_REQUEST_CHAT_START_TIMEOUT = "chat_request_chat_start_timeout";
    /**
     * A prefix ending in error_; appending a code such as 7 gives
     * chat_request_chat_start_failed_error_7.
     */
    String CHAT_REQUEST_CHAT_FAILED = "chat_request_chat_start_failed_error_";

    /**
     * A prefix for a received command; appending a command value x gives receive_command_x.
     */
    String CHAT_RECV_CUSTOM_COMMAND = "receive_command_";

    //matchUser
    String AU_START_MATCH = "au_start_match";
    String AU_CANCEL_MATCH = "au_cancel_match";
    String AU_RECEIVE_MATCH = "au_receive_match";
    String AU_RECEIVE_MATCH_FAILED = "au_receive_match_failed";
    String AU_RECEIVE_RECOMMEND = "au_socket_receive_recommend";
    String AU_SHOW_RECOMMEND_DIALOG = "au_show_recommend_dialog";

    //hostUser
    String CHAT_RECEIVE_VIDEO = "video_chat_socket_receive_video";
    String CHAT_RECEIVE_VIDEO_TIMEOUT = "video_chat_socket_receive_video_timeout";
    String HOST_RECEIVE_RECOMMEND_TIMEOUT = "au_socket_receive_recommend_timeout";
    String CHAT_START_FCM_RECEIVE = "video_chat_fcm_receive_video";
    String CHAT_START_FCM_RECEIVE_STATUS = "video_chat_fcm_receive_video_status_";

    /**
     * Auto-reply values start with dialog_, open_, close_ or auto_reply_, while the quick-reply
     * values start au_quick_reply_.
     */
    String DIALOG_CLICK_GOTO_AUTO_REPLY = "dialog_click_goto_auto_reply";
    String OPEN_AUTO_REPLY = "open_auto_reply";
    String CLOSE_AUTO_REPLY = "close_auto_reply";
    String DIALOG_GOTO_AUTO_REPLY_CANCEL = "dialog_goto_auto_reply_cancel";
    String AUTO_REPLY_SUBMIT = "auto_reply_submit";
    String QUICK_REPLY_SEND = "au_quick_reply_send";
    String QUICK_REPLY_ADD_TEXT = "au_quick_reply_text_add";
    String QUICK_REPLY_ADD_PIC = "au_quick_reply_pic_add";
    /**
     * A prefix beginning sent_, not send_; appending a value x gives sent_msg_by_quick_reply_x.
     */
    String SEND_QUICK_REPLY = "sent_msg_by_quick_reply_";


    String DIALOG_CLICK_GOTO_PREMIUM_MEMBER = "dialog_click_goto_premium_member";
    String CHAT_GOLD_NOT_ENOUGH = "chat_gold_not_enough";
    String SHOW_AUTO_REPLY_DIALOG = "show_auto_reply_dialog";
    String DIALOG_GOTO_PREMIUM_MEMBER_CANCEL = "dialog_goto_premium_member_cancel";
    /**
     * Send and receive variants of agree, refuse and cancel all begin chat_start_, differing only
     * in send or recv and the final word.
     */
    String CHAT_START_SEND_AGREE = "chat_start_send_agree";
    String CHAT_START_SEND_REFUSE = "chat_start_send_refuse";

    String CHAT_START_SEND_AGREE_FAILED_NO_PERMISSION = "chat_start_send_agree_failed_no_permission";

    String CHAT_START_RECV_AGREE = "chat_start_recv_agree";
    String CHAT_START_RECV_REFUSE = "chat_start_recv_refuse";

    String CHAT_START_SEND_CANCEL = "chat_start_send_cancel";
    String CHAT_START_RECV_CANCEL = "chat_start_recv_cancel";
    String CHAT_CLICK_SHOW_KEY = "video_chat_click_show_keyboard";
    String CHAT_ITEM_HEAD_CLICK = "chat_item_head_click";
    String CHAT_ITEM_GIFT_CLICK = "chat_item_gift_click";
    String CHAT_GOLD_NOT_ENOUGH_RECHARGE = "chat_gold_not_enough_charge";
    String CHAT_VIDEO_CHAT_START = "chat_video_chat_start";
    String CHAT_VOICE_CHAT_START = "chat_voice_chat_start";
    String CHAT_CLICK_SMALL_VIEW_EXCHANGE = "video_chat_click_small_view_exchange";
    String CHAT_CLICK_ZOOM_SMALL = "video_chat_click_zoom_small";
    String CHAT_START_CALL_WAIT_SHOW = "video_chat_start_call_wait_show_agora";

    /**
     * Show uses dialog_show, chat uses dialog_click_ and the two media choices use dialog_choose_,
     * so each value must be matched in full.
     */
    String CALL_TYPE_CHOOSE_DIALOG = "call_type_dialog_show";
    String CALL_TYPE_CHOOSE_DIALOG_CHAT = "call_type_dialog_click_chat";
    String CALL_TYPE_CHOOSE_DIALOG_VIDEO = "call_type_dialog_choose_video";
    String CALL_TYPE_CHOOSE_DIALOG_VOICE = "call_type_dialog_choose_voice";

    String MISSORDER_REQUEST = "miss_order_request";
    String PREMIUM_SERVICE = "nav_premium_service_click";

    /**
     * Navigation values begin me_ or nav_, with the wallet and sign entry values using their own
     * prefixes.
     */
    String NAV_AUTO_REPLY = "me_goto_auto_reply";
    String NAV_QUICK_REPLY = "me_goto_quick_reply";
    String NAV_BLOCK_RECORD = "me_block_records";
    String NAV_CALLS_RECORD = "me_call_records";
    String NAV_MATCH_RECORD = "me_match_records";
    String NAV_FEEDBACK = "nav_feedback_click";
    String NAV_WALLET = "nav_wallet_click";
    String SETTINGS_CLICK = "nav_settings_click";
    String WALLET_ENTER_EVENT = "wallet_enter";
    String ENTER_SIGN_ME = "enter_sign_me";
    String ENTER_SIGN_WALLET = "enter_sign_wallet";

    /**
     * Call and money record values share the _enter and _item_click endings but not a common
     * prefix.
     */
    String CALL_RECORDS_ENTER = "call_records_enter";
    String CALL_RECORDS_ITEM_CLICK = "call_records_item_click";
    String CALL_RECORDS_LIST_FETCH_SUCCESS = "call_records_list_fetch_success";
    String MONEY_DETAIL_RECORDS_ENTER = "money_detail_enter";
    String MONEY_DETAIL_RECORDS_ITEM_CLICK = "money_detail_item_click";

    String SPLASH_GET_PERMISSION_FAILED_EVENT = "splash_get_permission_failed";

    /**
     * Of the host match values, the failed code, error and recommend dialog values end in an
     * underscore and take a suffix, for example get_match_host_failed_code_3.
     */
    String MATCH_AN_TIMEOUT = "get_match_host_timeout";
    String GET_MATCH_HOST_FAILED = "get_match_host_failed_code_";
    String GET_MATCH_HOST_SUCCESS = "get_match_host_success";
    String GET_MATCH_HOST_ERROR = "main_get_match_host_error_";
    String CANCEL_GET_MATCH_HOST = "cancel_get_match_host";
    String CANCEL_MATCH_DIALOG_CLICK_YES = "cancel_match_click_yes";
    String SHOW_RECOMMEND_DIALOG = "main_show_recommend_dialog_";
    String CALL_WAIT_GET_MATCH_HOST = "call_wait_get_match_host";
    /**
     * Both call-wait values here are prefixes, taking a suffix such as an error code.
     */
    String CALL_WAIT_GET_MATCH_HOST_ERROR = "call_wait_get_match_host_error_";
    String CALL_WAIT_SHOW_RECOMMEND_DIALOG = "call_wait_show_recommend_dialog_";
    String CALL_WAIT_STAT_FAIL = "call_wait_start_fail";
    String CALL_WAIT_START_FAIL_CALLING = "call_wait_start_fail_calling";
    String MATCH_HOST_RECOMMEND_DIALOG_SHOW = "match_host_recommend_dialog_show";
    String RECOMMEND_DIALOG_CLICK_TO_CHAT = "match_host_recommend_dialog_click_to_chat";
    String RECOMMEND_DIALOG_CLOSE = "match_host_recommend_dialog_close";
    String RECOMMEND_DIALOG_ITEM_CLICK = "match_host_recommend_dialog_item_click";
    String NEW_USER_SUGGEST_DIALOG_SHOW = "new_user_suggest_dialog_show";
    String LIMIT_ONE_MIN_NOTICE_CLICK = "limit_one_min_notice";
    String STOP_THE_RECORD_ON_PAUSE = "stop_the_record_on_pause";
    String GOTO_VIDEO_RECORD = "goto_video_record";
    String GOTO_VIDEO_RECORD_FAIL_NO_PERMISSION = "goto_video_record_fail_no_permission";
    String CLICK_SHOW_VLOG_INSTRUCTIONS = "click_show_vlog_instructions";
    String DIALOG_SHOW_RECORD_VIDEO_TIP = "dialog_show_record_video_tip";
    String DIALOG_SHOW_RECORD_VIDEO_TIP_CLOSE = "dialog_show_record_video_tip_close";
    String DIALOG_SHOW_RECORD_VIDEO_TIP_GO = "dialog_show_record_video_tip_go";

    /**
     * The bind failure value ends in an underscore and takes a reason suffix; the other invite
     * values are used as they stand.
     */
    String INVITE_LINK_COPY_CLICK = "invite_link_copy_click";
    String INVITE_CODE_COPY_CLICK = "invite_code_copy_click";
    String INVITE_LINK_CREATE_FAILED = "invite_link_create_failed";
    String BIND_INVITE_CODE_REQUEST = "bind_invite_code_request";
    String BIND_INVITE_CODE_SUCCESS = "bind_invite_code_success";
    String BIND_INVITE_CODE_FAILED = "bind_invite_code_failed_";

    String BLOCK_GO_HOMEPAGE = "block_go_homepage";

    String NOT_VIP_DIALOG_GIFT = "show_not_vip_dialog_gift";

    String SEND_TEXT_ROOM_MSG = "send_text_room_msg";

    String FCM_REC_PUSH = "fcm_receive_push";
    String GET_FCM_TOKEN_SUCCESS = "get_fcm_token_success";
    /**
     * A prefix; appending a value x gives notify_push_x.
     */
    String NOTIFY_PUSH = "notify_push_";

    /**
     * Every profile editing value starts with infoedit_, so a single prefix filter covers the
     * whole group.
     */
    String INFOEDIT_ENTER_EVENT = "infoedit_enter";
    String INFOEDIT_ADD_CLICK_EVENT = "infoedit_add_click";
    String INFOEDIT_CAMERA_CLICK_EVENT = "infoedit_camera_click";
    String INFOEDIT_AVATAR_LIST_CLICK_EVENT = "infoedit_avatar_list_click";
    String INFOEDIT_AVATAR_UPLOAD_SUCCEED_EVENT = "infoedit_avatar_upload_succeed";
    String INFOEDIT_AVATAR_UPLOAD_FAILED_EVENT = "infoedit_avatar_upload_failed";
    String INFOEDIT_BIRTHDAY_CLICK_EVNET = "infoedit_birthday_click";
    String INFOEDIT_COUNTRY_CLICK_EVENT = "infoedit_country_click";
    String INFOEDIT_COUNTRY_LIST_CLICK_EVENT = "infoedit_country_list_click";
    String INFOEDIT_DIALOG_CAMERA_CLICK_EVENT = "infoedit_dialog_camera_click";
    String INFOEDIT_DIALOG_GALLERY_CLICK_EVENT = "infoedit_dialog_gallery_click";
    String INFOEDIT_DIALOG_DEL_PHOTO_CLICK_EVENT = "infoedit_dialog_del_photo_click";
    String INFOEDIT_DIALOG_SET_AVATAR_CLICK_EVENT = "infoedit_dialog_set_avatar_click";
    String INFOEDIT_SUBMIT_CLICK_EVENT = "infoedit_submit_click";
    String INFOEDIT_SUBMIT_SUCCEED_EVENT = "infoedit_submit_succeed";
    String INFOEDIT_SUBMIT_FAILED_EVENT = "infoedit_submit_failed";

    /**
     * These open and start values are used as they stand; only the three URL patterns below take
     * an argument.
     */
    String MOBIKWIK_RECHARGE_OPEN = "mobikwik_open";
    String MOBIKWIK_RECHARGE_PURCHASE_START = "mobikwik_purchase_start";
    /**
     * Each URL pattern holds one %d slot, so String.format with an integer such as 3 gives a name
     * ending in _url_3, while a non-integer argument throws IllegalFormatConversionException.
     */
    String PAYTM_URL_D = "paytm_url_%d";
    String MOBIKWIK_URL_D = "mobikwik_url_%d";
    String PAYPAL_URL_D = "paypal_url_%d";
    String PAYTM_RECHARGE_OPEN = "paytm_open";
    String PAYPAL_RECHARGE_OPEN = "paypal_open";
    String PAYTM_RECHARGE_PURCHASE_START = "paytm_purchase_start";
    String PAYPAL_RECHARGE_PURCHASE_START = "paypal_purchase_start";

    String UPI_URL_D = "paytm_url_%d";
    /**
     * UPI values start with upi_, and the failure value ends in verify_failed rather than
     * purchase_failed.
     */
    String UPI_RECHARGE_PURCHASE_START = "upi_purchase_start";
    String UPI_PAY_CALLBACK = "upi_purchase_back";
    String UPI_PAY_SUCCESS = "upi_purchase_success";
    String UPI_PAY_failed = "upi_verify_failed";
    String UPI_PAY_CANCEL = "upi_purchase_cancel";

    /**
     * Each pattern holds one %s slot, so String.format(PAY_SUCCESS_S, "x") gives pay_success_x and
     * the again form gives pay_success_x_again; a null argument prints as null.
     */
    String PAY_SUCCESS_S = "pay_success_%s";
    String PAY_SUCCESS_S_AGAIN = "pay_success_%s_again";
    String PAY_ERROR_S = "pay_error_%s";
    /**
     * A prefix; appending a value x gives au_chat_permission_failed_x.
     */
    String AU_CHAT_PERMISSION_FAILED = "au_chat_permission_failed_";

}
