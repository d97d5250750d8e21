package com.yy.yyeva;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 2130968622;
        public static int font = 2130969211;
        public static int fontProviderAuthority = 2130969213;
        public static int fontProviderCerts = 2130969214;
        public static int fontProviderFetchStrategy = 2130969216;
        public static int fontProviderFetchTimeout = 2130969217;
        public static int fontProviderPackage = 2130969218;
        public static int fontProviderQuery = 2130969219;
        public static int fontProviderSystemFontFamily = 2130969220;
        public static int fontStyle = 2130969221;
        public static int fontVariationSettings = 2130969222;
        public static int fontWeight = 2130969223;
        public static int lStar = 2130969330;
        public static int nestedScrollViewStyle = 2130969575;
        public static int queryPatterns = 2130969638;
        public static int shortcutMatchRequired = 2130969701;
        public static int ttcIndex = 2130969983;

        private attr() {}
    }

    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099700;
        public static int androidx_core_secondary_text_default_material_light = 2131099701;
        public static int notification_action_color_filter = 2131100869;
        public static int notification_icon_bg_color = 2131100870;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165270;
        public static int compat_button_inset_vertical_material = 2131165271;
        public static int compat_button_padding_horizontal_material = 2131165272;
        public static int compat_button_padding_vertical_material = 2131165273;
        public static int compat_control_corner_material = 2131165274;
        public static int compat_notification_large_icon_max_height = 2131165275;
        public static int compat_notification_large_icon_max_width = 2131165276;
        public static int notification_action_icon_size = 2131165981;
        public static int notification_action_text_size = 2131165982;
        public static int notification_big_circle_margin = 2131165983;
        public static int notification_content_margin_start = 2131165984;
        public static int notification_large_icon_height = 2131165985;
        public static int notification_large_icon_width = 2131165986;
        public static int notification_main_column_padding_top = 2131165987;
        public static int notification_media_narrow_margin = 2131165988;
        public static int notification_right_icon_size = 2131165989;
        public static int notification_right_side_padding_top = 2131165990;
        public static int notification_small_icon_background_padding = 2131165991;
        public static int notification_small_icon_size_as_large = 2131165992;
        public static int notification_subtext_size = 2131165993;
        public static int notification_top_pad = 2131165994;
        public static int notification_top_pad_large_text = 2131165995;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 2131231447;
        public static int notification_bg = 2131231448;
        public static int notification_bg_low = 2131231449;
        public static int notification_bg_low_normal = 2131231450;
        public static int notification_bg_low_pressed = 2131231451;
        public static int notification_bg_normal = 2131231452;
        public static int notification_bg_normal_pressed = 2131231453;
        public static int notification_icon_background = 2131231454;
        public static int notification_template_icon_bg = 2131231456;
        public static int notification_template_icon_low_bg = 2131231457;
        public static int notification_tile_bg = 2131231458;
        public static int notify_panel_notification_icon_bg = 2131231459;

        private drawable() {}
    }

    public static final class id {
        public static int async = 2131361903;
        public static int blocking = 2131361950;
        public static int dialog_button = 2131362098;
        public static int forever = 2131362171;
        public static int normal = 2131362866;
        public static int icon = 2131362224;
        public static int info = 2131362244;
        public static int italic = 2131362250;
        public static int right_icon = 2131362967;
        public static int right_side = 2131362968;
        public static int text = 2131363155;
        public static int text2 = 2131363156;
        public static int title = 2131363180;
        public static int view_tree_lifecycle_owner = 2131363601;

        public static int accessibility_action_clickable_span = 2131361821;
        public static int accessibility_custom_action_0 = 2131361822;
        public static int accessibility_custom_action_1 = 2131361823;
        public static int accessibility_custom_action_10 = 2131361824;
        public static int accessibility_custom_action_11 = 2131361825;
        public static int accessibility_custom_action_12 = 2131361826;
        public static int accessibility_custom_action_13 = 2131361827;
        public static int accessibility_custom_action_14 = 2131361828;
        public static int accessibility_custom_action_15 = 2131361829;
        public static int accessibility_custom_action_16 = 2131361830;
        public static int accessibility_custom_action_17 = 2131361831;
        public static int accessibility_custom_action_18 = 2131361832;
        public static int accessibility_custom_action_19 = 2131361833;
        public static int accessibility_custom_action_2 = 2131361834;
        public static int accessibility_custom_action_20 = 2131361835;
        public static int accessibility_custom_action_21 = 2131361836;
        public static int accessibility_custom_action_22 = 2131361837;
        public static int accessibility_custom_action_23 = 2131361838;
        public static int accessibility_custom_action_24 = 2131361839;
        public static int accessibility_custom_action_25 = 2131361840;
        public static int accessibility_custom_action_26 = 2131361841;
        public static int accessibility_custom_action_27 = 2131361842;
        public static int accessibility_custom_action_28 = 2131361843;
        public static int accessibility_custom_action_29 = 2131361844;
        public static int accessibility_custom_action_3 = 2131361845;
        public static int accessibility_custom_action_30 = 2131361846;
        public static int accessibility_custom_action_31 = 2131361847;
        public static int accessibility_custom_action_4 = 2131361848;
        public static int accessibility_custom_action_5 = 2131361849;
        public static int accessibility_custom_action_6 = 2131361850;
        public static int accessibility_custom_action_7 = 2131361851;
        public static int accessibility_custom_action_8 = 2131361852;
        public static int accessibility_custom_action_9 = 2131361853;
        public static int action_container = 2131361866;
        public static int action_divider = 2131361868;
        public static int action_image = 2131361869;
        public static int action_text = 2131361875;
        public static int actions = 2131361876;
        public static int chronometer = 2131362050;
        public static int icon_group = 2131362230;
        public static int line1 = 2131362774;
        public static int line3 = 2131362775;
        public static int notification_background = 2131362868;
        public static int notification_main_column = 2131362869;
        public static int notification_main_column_container = 2131362870;
        public static int tag_accessibility_actions = 2131363141;
        public static int tag_accessibility_clickable_spans = 2131363142;
        public static int tag_accessibility_heading = 2131363143;
        public static int tag_accessibility_pane_title = 2131363144;
        public static int tag_on_apply_window_listener = 2131363145;
        public static int tag_on_receive_content_listener = 2131363146;
        public static int tag_on_receive_content_mime_types = 2131363147;
        public static int tag_screen_reader_focusable = 2131363149;
        public static int tag_state_description = 2131363150;
        public static int tag_transition_group = 2131363151;
        public static int tag_unhandled_key_event_manager = 2131363152;
        public static int tag_unhandled_key_listeners = 2131363153;
        public static int tag_window_insets_animation_callback = 2131363154;
        public static int time = 2131363177;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427397;

        private integer() {}
    }

    public static final class layout {
        public static int custom_dialog = 2131558481;
        public static int notification_action = 2131558756;
        public static int notification_action_tombstone = 2131558757;
        public static int notification_template_custom_big = 2131558758;
        public static int notification_template_icon_group = 2131558759;
        public static int notification_template_part_chronometer = 2131558760;
        public static int notification_template_part_time = 2131558761;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131951995;
        public static int status_bar_notification_info_overflow = 2131953070;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017647;
        public static int TextAppearance_Compat_Notification_Info = 2132017648;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017649;
        public static int TextAppearance_Compat_Notification_Time = 2132017650;
        public static int TextAppearance_Compat_Notification_Title = 2132017651;
        public static int Widget_Compat_NotificationActionContainer = 2132018021;
        public static int Widget_Compat_NotificationActionText = 2132018022;

        private style() {}
    }

    public static final class styleable {
        public static int Capability_queryPatterns;
        public static int Capability_shortcutMatchRequired = 1;

        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        public static int[] Capability = new int[]{2130969638, 2130969701};
        public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968622, 2130969330};
        public static int[] FontFamily = new int[]{2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220};
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969211, 2130969221, 2130969222, 2130969223, 2130969983};
        public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = new int[]{16843173, 16844052};

        private styleable() {}
    }
}
