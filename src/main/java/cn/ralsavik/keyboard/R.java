package cn.ralsavik.keyboard;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int alpha = 2130968631;
        public static final int animationSpeed = 2130968637;
        public static final int coordinatorLayoutStyle = 2130968876;
        public static final int emo_panel_layout = 2130968977;
        public static final int emo_panel_toggle = 2130968978;
        public static final int emo_panel_trigger = 2130968979;
        public static final int faceIcon = 2130969016;
        public static final int fastScrollEnabled = 2130969017;
        public static final int fastScrollHorizontalThumbDrawable = 2130969018;
        public static final int fastScrollHorizontalTrackDrawable = 2130969019;
        public static final int fastScrollVerticalThumbDrawable = 2130969020;
        public static final int fastScrollVerticalTrackDrawable = 2130969021;
        public static final int font = 2130969044;
        public static final int fontProviderAuthority = 2130969046;
        public static final int fontProviderCerts = 2130969047;
        public static final int fontProviderFetchStrategy = 2130969048;
        public static final int fontProviderFetchTimeout = 2130969049;
        public static final int fontProviderPackage = 2130969050;
        public static final int fontProviderQuery = 2130969051;
        public static final int fontStyle = 2130969053;
        public static final int fontVariationSettings = 2130969054;
        public static final int fontWeight = 2130969055;
        public static final int frame_auto_reset_area = 2130969058;
        public static final int frame_auto_reset_enable = 2130969059;
        public static final int frame_edit_view = 2130969060;
        public static final int keyboardStyle = 2130969149;
        public static final int keylines = 2130969151;
        public static final int layoutManager = 2130969170;
        public static final int layout_anchor = 2130969171;
        public static final int layout_anchorGravity = 2130969172;
        public static final int layout_behavior = 2130969173;
        public static final int layout_dodgeInsetEdges = 2130969221;
        public static final int layout_insetEdge = 2130969233;
        public static final int layout_keyline = 2130969234;
        public static final int leftDefaultIcon = 2130969242;
        public static final int leftSecondIcon = 2130969243;
        public static final int linear_auto_reset_area = 2130969255;
        public static final int linear_auto_reset_enable = 2130969256;
        public static final int linear_edit_view = 2130969257;
        public static final int media_panel_layout = 2130969340;
        public static final int media_panel_toggle = 2130969341;
        public static final int media_panel_trigger = 2130969342;
        public static final int panel_layout = 2130969422;
        public static final int panel_toggle = 2130969423;
        public static final int panel_trigger = 2130969424;
        public static final int relative_auto_reset_area = 2130969504;
        public static final int relative_auto_reset_enable = 2130969505;
        public static final int relative_edit_view = 2130969506;
        public static final int reverseLayout = 2130969509;
        public static final int rightIcon = 2130969511;
        public static final int sendButtonBackground = 2130969551;
        public static final int sendButtonText = 2130969552;
        public static final int sendButtonTextColor = 2130969553;
        public static final int showRightIcon = 2130969585;
        public static final int showVideoChat = 2130969588;
        public static final int spanCount = 2130969614;
        public static final int stackFromEnd = 2130969621;
        public static final int statusBarBackground = 2130969635;
        public static final int ttcIndex = 2130969793;
    }

    public static final class color {
        private color() {
        }

        public static final int keyboard_black = 2131099822;
        public static final int keyboard_edit_text_hint = 2131099823;
        public static final int keyboard_emoticons_bar_item_normal = 2131099824;
        public static final int keyboard_emoticons_bar_item_select = 2131099825;
        public static final int keyboard_split_line = 2131099826;
        public static final int keyboard_white = 2131099827;
        public static final int mandy = 2131099828;
        public static final int notification_action_color_filter = 2131099964;
        public static final int notification_icon_bg_color = 2131099965;
        public static final int notification_material_background_media_default_color = 2131099966;
        public static final int primary_text_default_material_dark = 2131099973;
        public static final int ripple_material_light = 2131099981;
        public static final int secondary_text_default_material_dark = 2131099982;
        public static final int secondary_text_default_material_light = 2131099983;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int Keyboard_indicator_size = 2131165184;
        public static final int compat_button_inset_horizontal_material = 2131165292;
        public static final int compat_button_inset_vertical_material = 2131165293;
        public static final int compat_button_padding_horizontal_material = 2131165294;
        public static final int compat_button_padding_vertical_material = 2131165295;
        public static final int compat_control_corner_material = 2131165296;
        public static final int compat_notification_large_icon_max_height = 2131165297;
        public static final int compat_notification_large_icon_max_width = 2131165298;
        public static final int fastscroll_default_thickness = 2131165389;
        public static final int fastscroll_margin = 2131165390;
        public static final int fastscroll_minimum_range = 2131165391;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165399;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165400;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165401;
        public static final int keyboard_bar_height = 2131165402;
        public static final int keyboard_emoticons_bar_height = 2131165403;
        public static final int keyboard_emoticons_bar_item_width = 2131165404;
        public static final int keyboard_indicator_margin = 2131165405;
        public static final int keyboard_media_item_size = 2131165406;
        public static final int keyboard_split_line = 2131165407;
        public static final int notification_action_icon_size = 2131165709;
        public static final int notification_action_text_size = 2131165710;
        public static final int notification_big_circle_margin = 2131165711;
        public static final int notification_content_margin_start = 2131165712;
        public static final int notification_large_icon_height = 2131165713;
        public static final int notification_large_icon_width = 2131165714;
        public static final int notification_main_column_padding_top = 2131165715;
        public static final int notification_media_narrow_margin = 2131165716;
        public static final int notification_right_icon_size = 2131165717;
        public static final int notification_right_side_padding_top = 2131165718;
        public static final int notification_small_icon_background_padding = 2131165719;
        public static final int notification_small_icon_size_as_large = 2131165720;
        public static final int notification_subtext_size = 2131165721;
        public static final int notification_top_pad = 2131165722;
        public static final int notification_top_pad_large_text = 2131165723;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int btn_voice_press = 2131230879;
        public static final int choose_photo = 2131230881;
        public static final int choose_video = 2131230882;
        public static final int circle_button_bg = 2131230883;
        public static final int default_keyboard_icon_white = 2131230927;
        public static final int default_record_icon_white = 2131230929;
        public static final int default_right_icon_white = 2131230930;
        public static final int emoji_0x1f319 = 2131230947;
        public static final int emoji_0x1f31f = 2131230948;
        public static final int emoji_0x1f339 = 2131230949;
        public static final int emoji_0x1f33b = 2131230950;
        public static final int emoji_0x1f341 = 2131230951;
        public static final int emoji_0x1f343 = 2131230952;
        public static final int emoji_0x1f37a = 2131230953;
        public static final int emoji_0x1f380 = 2131230954;
        public static final int emoji_0x1f381 = 2131230955;
        public static final int emoji_0x1f382 = 2131230956;
        public static final int emoji_0x1f385 = 2131230957;
        public static final int emoji_0x1f3e0 = 2131230958;
        public static final int emoji_0x1f431 = 2131230959;
        public static final int emoji_0x1f436 = 2131230960;
        public static final int emoji_0x1f444 = 2131230961;
        public static final int emoji_0x1f446 = 2131230962;
        public static final int emoji_0x1f447 = 2131230963;
        public static final int emoji_0x1f448 = 2131230964;
        public static final int emoji_0x1f449 = 2131230965;
        public static final int emoji_0x1f44a = 2131230966;
        public static final int emoji_0x1f44c = 2131230967;
        public static final int emoji_0x1f44d = 2131230968;
        public static final int emoji_0x1f44e = 2131230969;
        public static final int emoji_0x1f44f = 2131230970;
        public static final int emoji_0x1f457 = 2131230971;
        public static final int emoji_0x1f466 = 2131230972;
        public static final int emoji_0x1f467 = 2131230973;
        public static final int emoji_0x1f468 = 2131230974;
        public static final int emoji_0x1f469 = 2131230975;
        public static final int emoji_0x1f47b = 2131230976;
        public static final int emoji_0x1f47f = 2131230977;
        public static final int emoji_0x1f48e = 2131230978;
        public static final int emoji_0x1f494 = 2131230979;
        public static final int emoji_0x1f4a3 = 2131230980;
        public static final int emoji_0x1f4aa = 2131230981;
        public static final int emoji_0x1f4f1 = 2131230982;
        public static final int emoji_0x1f50d = 2131230983;
        public static final int emoji_0x1f559 = 2131230984;
        public static final int emoji_0x1f601 = 2131230985;
        public static final int emoji_0x1f602 = 2131230986;
        public static final int emoji_0x1f603 = 2131230987;
        public static final int emoji_0x1f604 = 2131230988;
        public static final int emoji_0x1f609 = 2131230989;
        public static final int emoji_0x1f60a = 2131230990;
        public static final int emoji_0x1f60c = 2131230991;
        public static final int emoji_0x1f60d = 2131230992;
        public static final int emoji_0x1f60f = 2131230993;
        public static final int emoji_0x1f612 = 2131230994;
        public static final int emoji_0x1f613 = 2131230995;
        public static final int emoji_0x1f614 = 2131230996;
        public static final int emoji_0x1f616 = 2131230997;
        public static final int emoji_0x1f618 = 2131230998;
        public static final int emoji_0x1f61a = 2131230999;
        public static final int emoji_0x1f61c = 2131231000;
        public static final int emoji_0x1f61d = 2131231001;
        public static final int emoji_0x1f61e = 2131231002;
        public static final int emoji_0x1f620 = 2131231003;
        public static final int emoji_0x1f621 = 2131231004;
        public static final int emoji_0x1f622 = 2131231005;
        public static final int emoji_0x1f623 = 2131231006;
        public static final int emoji_0x1f625 = 2131231007;
        public static final int emoji_0x1f628 = 2131231008;
        public static final int emoji_0x1f62a = 2131231009;
        public static final int emoji_0x1f62d = 2131231010;
        public static final int emoji_0x1f630 = 2131231011;
        public static final int emoji_0x1f631 = 2131231012;
        public static final int emoji_0x1f632 = 2131231013;
        public static final int emoji_0x1f633 = 2131231014;
        public static final int emoji_0x1f637 = 2131231015;
        public static final int emoji_0x1f64f = 2131231016;
        public static final int emoji_0x1f697 = 2131231017;
        public static final int emoji_0x2600 = 2131231018;
        public static final int emoji_0x2601 = 2131231019;
        public static final int emoji_0x2614 = 2131231020;
        public static final int emoji_0x2615 = 2131231021;
        public static final int emoji_0x26a1 = 2131231022;
        public static final int emoji_0x26bd = 2131231023;
        public static final int emoji_0x270a = 2131231024;
        public static final int emoji_0x270c = 2131231025;
        public static final int emoji_0x2764 = 2131231026;
        public static final int emoticon_bg = 2131231027;
        public static final int ic_keyboard_et_border_black = 2131231301;
        public static final int ic_keyboard_et_border_white = 2131231302;
        public static final int ic_keyboard_send = 2131231303;
        public static final int ic_keyboard_send_empty = 2131231304;
        public static final int ic_translate_normal = 2131231464;
        public static final int ic_translate_selected = 2131231465;
        public static final int icon_del = 2131231561;
        public static final int icon_emoji = 2131231565;
        public static final int indicator_point_normal = 2131231567;
        public static final int indicator_point_select = 2131231568;
        public static final int input_bar_flat = 2131231569;
        public static final int keyboard_face_icon_white = 2131231572;
        public static final int keyboard_gift_icon_white = 2131231573;
        public static final int keyboard_send_icon = 2131231574;
        public static final int keyboard_translate_icon = 2131231575;
        public static final int media_image_bg = 2131231610;
        public static final int notification_action_background = 2131231637;
        public static final int notification_bg = 2131231638;
        public static final int notification_bg_low = 2131231639;
        public static final int notification_bg_low_normal = 2131231640;
        public static final int notification_bg_low_pressed = 2131231641;
        public static final int notification_bg_normal = 2131231642;
        public static final int notification_bg_normal_pressed = 2131231643;
        public static final int notification_icon_background = 2131231644;
        public static final int notification_template_icon_bg = 2131231646;
        public static final int notification_template_icon_low_bg = 2131231647;
        public static final int notification_tile_bg = 2131231648;
        public static final int notify_panel_notification_icon_bg = 2131231649;
        public static final int quick = 2131231663;
        public static final int recording_bg = 2131231668;
        public static final int recording_cancel = 2131231669;
        public static final int recording_level_1 = 2131231670;
        public static final int recording_level_2 = 2131231671;
        public static final int recording_level_3 = 2131231672;
        public static final int recording_level_4 = 2131231673;
        public static final int recording_level_5 = 2131231674;
        public static final int recording_level_6 = 2131231675;
        public static final int recording_level_7 = 2131231676;
        public static final int recording_mic = 2131231677;
        public static final int recording_n = 2131231678;
        public static final int recording_p = 2131231679;
        public static final int recording_text_bg = 2131231680;
        public static final int shape_quick_input = 2131231741;
        public static final int transparent_bg = 2131231776;
        public static final int video_chat = 2131231783;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131361849;
        public static final int action_container = 2131361860;
        public static final int action_divider = 2131361862;
        public static final int action_image = 2131361864;
        public static final int action_text = 2131361871;
        public static final int actions = 2131361872;
        public static final int async = 2131361903;
        public static final int blocking = 2131361931;
        public static final int bottom = 2131361936;
        public static final int cancel_action = 2131361992;
        public static final int chat_style = 2131362004;
        public static final int chronometer = 2131362013;
        public static final int content_view = 2131362088;
        public static final int emoticon_indicator_view = 2131362200;
        public static final int emoticon_item_image = 2131362201;
        public static final int emoticon_item_text = 2131362202;
        public static final int emoticon_page_toolbar = 2131362203;
        public static final int emoticon_page_view = 2131362204;
        public static final int end = 2131362206;
        public static final int end_padder = 2131362211;
        public static final int et_chat = 2131362218;
        public static final int fast = 2131362300;
        public static final int fastest = 2131362301;
        public static final int forever = 2131362332;
        public static final int had_recording_cancel = 2131362378;
        public static final int had_recording_level = 2131362379;
        public static final int had_recording_loading = 2131362380;
        public static final int had_recording_notify = 2131362381;
        public static final int had_recording_start = 2131362382;
        public static final int icon = 2131362422;
        public static final int icon_group = 2131362423;
        public static final int info = 2131362478;
        public static final int italic = 2131362497;
        public static final int item_touch_helper_previous_elevation = 2131362512;
        public static final int iv_icon = 2131362535;
        public static final int keyboard_bar = 2131362567;
        public static final int keyboard_emoticon_view_id = 2131362568;
        public static final int keyboard_emoticons_bar_content = 2131362569;
        public static final int keyboard_emoticons_bar_scroll = 2131362570;
        public static final int keyboard_layout_id = 2131362571;
        public static final int keyboard_media_view_id = 2131362572;
        public static final int left = 2131362592;
        public static final int line1 = 2131362602;
        public static final int line3 = 2131362603;
        public static final int media_actions = 2131362728;
        public static final int media_grid = 2131362730;
        public static final int media_item_image = 2131362731;
        public static final int media_item_text = 2131362732;
        public static final int none = 2131362806;
        public static final int normal = 2131362807;
        public static final int notification_background = 2131362813;
        public static final int notification_main_column = 2131362814;
        public static final int notification_main_column_container = 2131362815;
        public static final int panel_addition = 2131362841;
        public static final int panel_container = 2131362842;
        public static final int panel_emotion = 2131362843;
        public static final int panel_switch_layout = 2131362844;
        public static final int popup_media_indicator = 2131362866;
        public static final int popup_media_pager = 2131362867;
        public static final int popuplayout = 2131362868;
        public static final int quick_input = 2131362895;
        public static final int recycler_view = 2131362925;
        public static final int refresh_layout = 2131362929;
        public static final int right = 2131362960;
        public static final int right_icon = 2131362964;
        public static final int right_side = 2131362965;
        public static final int rl_multi_and_send = 2131362983;
        public static final int slow = 2131363043;
        public static final int slowest = 2131363044;
        public static final int standard = 2131363070;
        public static final int start = 2131363071;
        public static final int status_bar_latest_event_content = 2131363085;
        public static final int tag_transition_group = 2131363114;
        public static final int tag_unhandled_key_event_manager = 2131363115;
        public static final int tag_unhandled_key_listeners = 2131363116;
        public static final int text = 2131363123;
        public static final int text2 = 2131363124;
        public static final int text_emoticon = 2131363132;
        public static final int text_only = 2131363136;
        public static final int time = 2131363154;
        public static final int title = 2131363156;
        public static final int top = 2131363166;
        public static final int tv = 2131363185;
        public static final int view_keyboard_add_btn = 2131363344;
        public static final int view_keyboard_bottom = 2131363345;
        public static final int view_keyboard_emotion_btn = 2131363346;
        public static final int view_keyboard_face_icon = 2131363347;
        public static final int view_keyboard_gift_icon = 2131363348;
        public static final int view_keyboard_input_layout = 2131363349;
        public static final int view_keyboard_left_icon = 2131363350;
        public static final int view_keyboard_recording_bar = 2131363351;
        public static final int view_keyboard_right_icon = 2131363352;
        public static final int view_keyboard_send_button = 2131363353;
        public static final int view_keyboard_translate_icon = 2131363354;
        public static final int view_line_bottom = 2131363356;
        public static final int view_line_top = 2131363358;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131427332;
        public static final int status_bar_notification_info_maxnum = 2131427352;
    }

    public static final class layout {
        private layout() {
        }

        public static final int haha_popupwindow = 2131558587;
        public static final int keyboard_bar_layout = 2131558667;
        public static final int keyboard_emoticon_item = 2131558668;
        public static final int keyboard_emoticon_layout = 2131558669;
        public static final int keyboard_emoticon_tabbar = 2131558670;
        public static final int keyboard_emoticon_tabbar_item = 2131558671;
        public static final int keyboard_media_item = 2131558672;
        public static final int keyboard_media_layout = 2131558673;
        public static final int keyboard_media_page = 2131558674;
        public static final int keyboard_recording_layout = 2131558675;
        public static final int layout_keyboard = 2131558702;
        public static final int notification_action = 2131558801;
        public static final int notification_action_tombstone = 2131558802;
        public static final int notification_media_action = 2131558804;
        public static final int notification_media_cancel_action = 2131558805;
        public static final int notification_template_big_media = 2131558806;
        public static final int notification_template_big_media_custom = 2131558807;
        public static final int notification_template_big_media_narrow = 2131558808;
        public static final int notification_template_big_media_narrow_custom = 2131558809;
        public static final int notification_template_custom_big = 2131558810;
        public static final int notification_template_icon_group = 2131558811;
        public static final int notification_template_lines_media = 2131558812;
        public static final int notification_template_media = 2131558813;
        public static final int notification_template_media_custom = 2131558814;
        public static final int notification_template_part_chronometer = 2131558815;
        public static final int notification_template_part_time = 2131558816;
        public static final int quick_header = 2131558821;
    }

    public static final class string {
        private string() {
        }

        public static final int add_a_comments = 2131886117;
        public static final int btn_text_send = 2131886190;
        public static final int chat_invite = 2131886218;
        public static final int photo = 2131886793;
        public static final int quick_input = 2131886833;
        public static final int recording_cancel = 2131886868;
        public static final int recording_cancel_notice = 2131886869;
        public static final int recording_end = 2131886870;
        public static final int recording_start = 2131886871;
        public static final int status_bar_notification_info_overflow = 2131886943;
        public static final int video = 2131887019;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131952043;
        public static final int TextAppearance_Compat_Notification_Info = 2131952044;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131952045;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952046;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952047;
        public static final int TextAppearance_Compat_Notification_Media = 2131952048;
        public static final int TextAppearance_Compat_Notification_Time = 2131952049;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131952050;
        public static final int TextAppearance_Compat_Notification_Title = 2131952051;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131952052;
        public static final int Widget_Compat_NotificationActionContainer = 2131952286;
        public static final int Widget_Compat_NotificationActionText = 2131952287;
        public static final int Widget_Support_CoordinatorLayout = 2131952421;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int ChatKeyboardLayout_faceIcon = 0;
        public static final int ChatKeyboardLayout_keyboardStyle = 1;
        public static final int ChatKeyboardLayout_leftDefaultIcon = 2;
        public static final int ChatKeyboardLayout_leftSecondIcon = 3;
        public static final int ChatKeyboardLayout_rightIcon = 4;
        public static final int ChatKeyboardLayout_sendButtonBackground = 5;
        public static final int ChatKeyboardLayout_sendButtonText = 6;
        public static final int ChatKeyboardLayout_sendButtonTextColor = 7;
        public static final int ChatKeyboardLayout_showRightIcon = 8;
        public static final int ChatKeyboardLayout_showVideoChat = 9;
        public static final int[] ChatKeyboardLayout = new int[] { 2130969016, 2130969149, 2130969242,
                2130969243, 2130969511, 2130969551, 2130969552, 2130969553, 2130969585, 2130969588 };
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 2130968631 };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CoordinatorLayout_Layout = new int[] { 16842931, 2130969171, 2130969172,
                2130969173, 2130969221, 2130969233, 2130969234 };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = new int[] { 2130969151, 2130969635 };
        public static final int EmoticonLayout_emo_panel_layout = 0;
        public static final int EmoticonLayout_emo_panel_toggle = 1;
        public static final int EmoticonLayout_emo_panel_trigger = 2;
        public static final int[] EmoticonLayout = new int[] { 2130968977, 2130968978, 2130968979 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144,
                2130969044, 2130969053, 2130969054, 2130969055, 2130969793 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = new int[] { 2130969046, 2130969047, 2130969048, 2130969049,
                2130969050, 2130969051, 2130969052 };
        public static final int FrameContentContainer_frame_auto_reset_area = 0;
        public static final int FrameContentContainer_frame_auto_reset_enable = 1;
        public static final int FrameContentContainer_frame_edit_view = 2;
        public static final int[] FrameContentContainer = new int[] { 2130969058, 2130969059, 2130969060 };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = new int[] { 16843173, 16844052 };
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170,
                16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        public static final int LinearContentContainer_linear_auto_reset_area = 0;
        public static final int LinearContentContainer_linear_auto_reset_enable = 1;
        public static final int LinearContentContainer_linear_edit_view = 2;
        public static final int[] LinearContentContainer = new int[] { 2130969255, 2130969256, 2130969257 };
        public static final int MediaLayout_media_panel_layout = 0;
        public static final int MediaLayout_media_panel_toggle = 1;
        public static final int MediaLayout_media_panel_trigger = 2;
        public static final int[] MediaLayout = new int[] { 2130969340, 2130969341, 2130969342 };
        public static final int PanelSwitchLayout_animationSpeed = 0;
        public static final int[] PanelSwitchLayout = new int[] { 2130968637 };
        public static final int PanelView_panel_layout = 0;
        public static final int PanelView_panel_toggle = 1;
        public static final int PanelView_panel_trigger = 2;
        public static final int[] PanelView = new int[] { 2130969422, 2130969423, 2130969424 };
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130969017,
                2130969018, 2130969019, 2130969020, 2130969021, 2130969170, 2130969509, 2130969614,
                2130969621 };
        public static final int RelativeContentContainer_relative_auto_reset_area = 0;
        public static final int RelativeContentContainer_relative_auto_reset_enable = 1;
        public static final int RelativeContentContainer_relative_edit_view = 2;
        public static final int[] RelativeContentContainer = new int[] { 2130969504, 2130969505, 2130969506 };
    }
}
