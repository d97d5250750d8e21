package com.fendavia.ui;

public final class R {
    private R() {}

    public static final class attr {
        public static int background_color = 2130968660;
        public static int background_color_1 = 2130968661;
        public static int background_color_2 = 2130968662;
        public static int background_color_3 = 2130968663;
        public static int background_color_4 = 2130968664;
        public static int background_color_5 = 2130968665;
        public static int background_color_gradient_orientation = 2130968666;
        public static int background_drawable = 2130968667;
        public static int badgeGap = 2130968668;
        public static int badgeHeight = 2130968670;
        public static int badgeShowCharm = 2130968674;
        public static int badgeShowTag = 2130968675;
        public static int badgeShowVip = 2130968676;
        public static int badgeShowWealth = 2130968677;
        public static int border_color = 2130968733;
        public static int border_color_1 = 2130968734;
        public static int border_color_2 = 2130968735;
        public static int border_color_3 = 2130968736;
        public static int border_color_4 = 2130968737;
        public static int border_color_5 = 2130968738;
        public static int border_color_gradient_orientation = 2130968739;
        public static int border_width = 2130968740;
        public static int corner_radius = 2130968994;
        public static int corner_radius_bottom_left = 2130968995;
        public static int corner_radius_bottom_right = 2130968996;
        public static int corner_radius_top_left = 2130968997;
        public static int corner_radius_top_right = 2130968998;
        public static int fade_bottom = 2130969165;
        public static int fade_end = 2130969166;
        public static int fade_start = 2130969167;
        public static int fade_top = 2130969168;
        public static int flow_maxLines = 2130969204;
        public static int force_ltr = 2130969226;
        public static int is_circle = 2130969293;
        public static int is_italic_text = 2130969294;
        public static int is_light_text = 2130969295;
        public static int is_medium_text = 2130969296;
        public static int levelBadgeType = 2130969414;
        public static int max_height = 2130969503;
        public static int ripple_color = 2130969659;
        public static int ripple_count = 2130969660;
        public static int ripple_duration = 2130969661;
        public static int ripple_inner_radius = 2130969662;
        public static int scroll_start_delay = 2130969673;
        public static int shimmer_angle = 2130969696;
        public static int shimmer_band_width = 2130969697;
        public static int shimmer_color = 2130969698;
        public static int shimmer_corner_radius = 2130969699;
        public static int shimmer_cycle_duration = 2130969700;
        public static int strokeColor = 2130969762;
        public static int strokeWidth = 2130969763;
        public static int text_color_1 = 2130969883;
        public static int text_color_2 = 2130969884;
        public static int text_color_3 = 2130969885;
        public static int text_color_4 = 2130969886;
        public static int text_color_5 = 2130969887;
        public static int text_color_gradient_orientation = 2130969888;
        public static int text_stroke_color_1 = 2130969889;
        public static int text_stroke_color_2 = 2130969890;
        public static int text_stroke_color_3 = 2130969891;
        public static int text_stroke_color_4 = 2130969892;
        public static int text_stroke_color_5 = 2130969893;
        public static int text_stroke_color_gradient_orientation = 2130969894;
        public static int text_stroke_width = 2130969895;
        public static int userIdCopyIconHeight = 2130969988;
        public static int userIdCopyIconPadding = 2130969989;
        public static int userIdCopyIconWidth = 2130969990;
        public static int userIdPrettyNumberHeight = 2130969991;
        public static int userIdPrettyNumberWidth = 2130969992;
        public static int userIdTextSize = 2130969993;

        private attr() {}
    }

    public static final class color {
        public static int black = 2131099710;
        public static int black_10 = 2131099711;
        public static int black_100 = 2131099712;
        public static int black_20 = 2131099713;
        public static int black_30 = 2131099714;
        public static int black_40 = 2131099715;
        public static int black_50 = 2131099716;
        public static int black_60 = 2131099717;
        public static int black_70 = 2131099718;
        public static int black_80 = 2131099719;
        public static int black_90 = 2131099720;
        public static int color_000000 = 2131099736;
        public static int color_666666 = 2131099790;
        public static int color_66999999 = 2131099791;
        public static int color_C0000000 = 2131099824;
        public static int color_FFFFFF = 2131099939;
        public static int d9d9d9 = 2131100011;
        public static int ui_color_671dff = 2131100960;
        public static int ui_color_7c3cff = 2131100961;
        public static int ui_color_807f7f = 2131100962;
        public static int ui_color_9561ff = 2131100963;
        public static int ui_color_ebebeb = 2131100964;
        public static int ui_color_ffffff = 2131100965;
        public static int ui_divider = 2131100966;
        public static int ui_sheet_spacer = 2131100967;
        public static int ui_text_primary = 2131100968;
        public static int ui_text_secondary = 2131100969;
        public static int white = 2131100974;
        public static int white_10 = 2131100975;
        public static int white_100 = 2131100976;
        public static int white_20 = 2131100977;
        public static int white_30 = 2131100978;
        public static int white_40 = 2131100979;
        public static int white_5 = 2131100980;
        public static int white_50 = 2131100981;
        public static int white_60 = 2131100982;
        public static int white_70 = 2131100983;
        public static int white_80 = 2131100984;
        public static int white_90 = 2131100985;

        private color() {}
    }

    public static final class drawable {
        public static int bg_loading_dialog = 2131230935;
        public static int bg_ui_primary_btn = 2131231031;
        public static int bg_ui_secondary_btn = 2131231032;
        public static int bg_view_full_image = 2131231033;
        public static int d9d9d9_r500 = 2131231111;
        public static int ic_back_arrow = 2131231124;
        public static int ic_banner_placeholder = 2131231128;
        public static int ic_page_back = 2131231243;
        public static int ic_user_id_copy = 2131231366;
        public static int white_r14 = 2131231468;

        private drawable() {}
    }

    public static final class font {
        public static int d_din_pro = 2131296256;
        public static int d_din_pro_bold = 2131296257;
        public static int d_din_pro_extrabold = 2131296258;
        public static int d_din_pro_heavy = 2131296259;
        public static int d_din_pro_medium = 2131296260;
        public static int d_din_pro_regular = 2131296261;
        public static int d_din_pro_semibold = 2131296262;
        public static int noto_sans_ethiopic = 2131296263;
        public static int noto_sans_ethiopic_medium = 2131296264;
        public static int noto_sans_ethiopic_regular = 2131296265;

        private font() {}
    }

    public static final class id {
        public static int BL_TR = 2131361793;
        public static int BOTTOM_TOP = 2131361796;
        public static int BR_TL = 2131361797;
        public static int LEFT_RIGHT = 2131361806;
        public static int RIGHT_LEFT = 2131361809;
        public static int TL_BR = 2131361815;
        public static int TOP_BOTTOM = 2131361816;
        public static int TR_BL = 2131361819;
        public static int bannerColor = 2131361921;
        public static int btnCancel = 2131361969;
        public static int btnConfirm = 2131361973;
        public static int charm = 2131362044;
        public static int cropImage = 2131362078;
        public static int ivAvatar = 2131362267;
        public static int ivBack = 2131362270;
        public static int ivBanner = 2131362279;
        public static int ivCopy = 2131362315;
        public static int ivFrame = 2131362348;
        public static int ivPrettyNumber = 2131362450;
        public static int layoutBrowseRoot = 2131362574;
        public static int layoutHeader = 2131362619;
        public static int layoutOriginProgress = 2131362666;
        public static int npDay = 2131362871;
        public static int npMonth = 2131362872;
        public static int npYear = 2131362873;
        public static int photoView = 2131362916;
        public static int playerHost = 2131362919;
        public static int ringProgress = 2131362969;
        public static int tag_remote_nine_patch_url = 2131363148;
        public static int tvBannerTitle = 2131363227;
        public static int tvCancel = 2131363245;
        public static int tvFromGallery = 2131363314;
        public static int tvId = 2131363340;
        public static int tvMessage = 2131363365;
        public static int tvOriginPercent = 2131363399;
        public static int tvTakePhoto = 2131363494;
        public static int tvTitle = 2131363498;
        public static int tvViewFull = 2131363521;
        public static int viewPager = 2131363588;
        public static int wealth = 2131363612;
        public static int wrap_content = 2131363620;

        private id() {}
    }

    public static final class layout {
        public static int activity_image_browse = 2131558440;
        public static int activity_image_crop = 2131558441;
        public static int bottom_sheet_birthday_picker = 2131558467;
        public static int bottom_sheet_image_pick = 2131558473;
        public static int dialog_loading = 2131558505;
        public static int dialog_ui_confirm = 2131558540;
        public static int item_common_banner = 2131558575;
        public static int item_image_browse = 2131558595;
        public static int view_avatar_frame = 2131558771;
        public static int view_user_id = 2131558789;

        private layout() {}
    }

    public static final class mipmap {
        public static int bg_card_content = 2131755012;
        public static int bg_level_charm_10_19 = 2131755024;
        public static int bg_level_charm_1_9 = 2131755025;
        public static int bg_level_charm_20_29 = 2131755026;
        public static int bg_level_charm_30_39 = 2131755027;
        public static int bg_level_charm_40_49 = 2131755028;
        public static int bg_level_charm_50_59 = 2131755029;
        public static int bg_level_charm_60_69 = 2131755030;
        public static int bg_level_charm_70_79 = 2131755031;
        public static int bg_level_charm_80 = 2131755032;
        public static int bg_level_vip_1 = 2131755033;
        public static int bg_level_vip_2 = 2131755034;
        public static int bg_level_vip_3 = 2131755035;
        public static int bg_level_vip_4 = 2131755036;
        public static int bg_level_vip_5 = 2131755037;
        public static int bg_level_wealth_10_19 = 2131755038;
        public static int bg_level_wealth_1_9 = 2131755039;
        public static int bg_level_wealth_20_29 = 2131755040;
        public static int bg_level_wealth_30_39 = 2131755041;
        public static int bg_level_wealth_40_49 = 2131755042;
        public static int bg_level_wealth_50_59 = 2131755043;
        public static int bg_level_wealth_60_69 = 2131755044;
        public static int bg_level_wealth_70_79 = 2131755045;
        public static int bg_level_wealth_80 = 2131755046;
        public static int bg_profile_header = 2131755067;
        public static int ic_coin_22 = 2131755115;
        public static int ic_placeholder_150 = 2131755188;
        public static int ic_placeholder_30 = 2131755189;
        public static int ic_placeholder_60 = 2131755190;
        public static int ic_task_complete = 2131755254;

        private mipmap() {}
    }

    public static final class string {
        public static int ui_birthday = 2131953122;
        public static int ui_birthday_confirm = 2131953123;
        public static int ui_birthday_underage = 2131953124;
        public static int ui_confirm_cancel = 2131953125;
        public static int ui_confirm_confirm = 2131953126;
        public static int ui_crop_cancel = 2131953127;
        public static int ui_crop_confirm = 2131953128;
        public static int ui_crop_failed = 2131953129;
        public static int ui_crop_title = 2131953130;
        public static int ui_image_browse_download_failed = 2131953131;
        public static int ui_image_browse_hint = 2131953132;
        public static int ui_image_browse_view_full = 2131953133;
        public static int ui_image_pick_cancel = 2131953134;
        public static int ui_image_pick_from_gallery = 2131953135;
        public static int ui_image_pick_take_photo = 2131953136;
        public static int ui_user_id = 2131953137;

        private string() {}
    }

    public static final class style {
        public static int BaseDialogTheme = 2132017463;
        public static int ImageCropTheme = 2132017470;
        public static int LoadingDialogTheme = 2132017471;
        public static int Theme_CropImage = 2132017743;

        private style() {}
    }

    public static final class styleable {
        public static int FadeEdgeView_fade_bottom = 0;
        public static int FadeEdgeView_fade_end = 1;
        public static int FadeEdgeView_fade_start = 2;
        public static int FadeEdgeView_fade_top = 3;
        public static int FlowLayout_flow_maxLines = 0;
        public static int FlowLayout_itemSpacing = 1;
        public static int FlowLayout_lineSpacing = 2;
        public static int LevelBadgeView_levelBadgeType = 0;
        public static int MiniRoomRippleView_ripple_color = 0;
        public static int MiniRoomRippleView_ripple_count = 1;
        public static int MiniRoomRippleView_ripple_duration = 2;
        public static int MiniRoomRippleView_ripple_inner_radius = 3;
        public static int MyConstraintLayout_background_color = 0;
        public static int MyConstraintLayout_background_color_1 = 1;
        public static int MyConstraintLayout_background_color_2 = 2;
        public static int MyConstraintLayout_background_color_3 = 3;
        public static int MyConstraintLayout_background_color_4 = 4;
        public static int MyConstraintLayout_background_color_5 = 5;
        public static int MyConstraintLayout_background_color_gradient_orientation = 6;
        public static int MyConstraintLayout_background_drawable = 7;
        public static int MyConstraintLayout_border_color = 8;
        public static int MyConstraintLayout_border_color_1 = 9;
        public static int MyConstraintLayout_border_color_2 = 10;
        public static int MyConstraintLayout_border_color_3 = 11;
        public static int MyConstraintLayout_border_color_4 = 12;
        public static int MyConstraintLayout_border_color_5 = 13;
        public static int MyConstraintLayout_border_color_gradient_orientation = 14;
        public static int MyConstraintLayout_border_width = 15;
        public static int MyConstraintLayout_corner_radius = 16;
        public static int MyConstraintLayout_corner_radius_bottom_left = 17;
        public static int MyConstraintLayout_corner_radius_bottom_right = 18;
        public static int MyConstraintLayout_corner_radius_top_left = 19;
        public static int MyConstraintLayout_corner_radius_top_right = 20;
        public static int MyConstraintLayout_force_ltr = 21;
        public static int MyEditText_background_color = 0;
        public static int MyEditText_background_color_1 = 1;
        public static int MyEditText_background_color_2 = 2;
        public static int MyEditText_background_color_3 = 3;
        public static int MyEditText_background_color_4 = 4;
        public static int MyEditText_background_color_5 = 5;
        public static int MyEditText_background_color_gradient_orientation = 6;
        public static int MyEditText_background_drawable = 7;
        public static int MyEditText_border_color = 8;
        public static int MyEditText_border_color_1 = 9;
        public static int MyEditText_border_color_2 = 10;
        public static int MyEditText_border_color_3 = 11;
        public static int MyEditText_border_color_4 = 12;
        public static int MyEditText_border_color_5 = 13;
        public static int MyEditText_border_color_gradient_orientation = 14;
        public static int MyEditText_border_width = 15;
        public static int MyEditText_corner_radius = 16;
        public static int MyEditText_corner_radius_bottom_left = 17;
        public static int MyEditText_corner_radius_bottom_right = 18;
        public static int MyEditText_corner_radius_top_left = 19;
        public static int MyEditText_corner_radius_top_right = 20;
        public static int MyEditText_force_ltr = 21;
        public static int MyEditText_is_medium_text = 22;
        public static int MyFrameLayout_background_color = 0;
        public static int MyFrameLayout_background_color_1 = 1;
        public static int MyFrameLayout_background_color_2 = 2;
        public static int MyFrameLayout_background_color_3 = 3;
        public static int MyFrameLayout_background_color_4 = 4;
        public static int MyFrameLayout_background_color_5 = 5;
        public static int MyFrameLayout_background_color_gradient_orientation = 6;
        public static int MyFrameLayout_background_drawable = 7;
        public static int MyFrameLayout_border_color = 8;
        public static int MyFrameLayout_border_color_1 = 9;
        public static int MyFrameLayout_border_color_2 = 10;
        public static int MyFrameLayout_border_color_3 = 11;
        public static int MyFrameLayout_border_color_4 = 12;
        public static int MyFrameLayout_border_color_5 = 13;
        public static int MyFrameLayout_border_color_gradient_orientation = 14;
        public static int MyFrameLayout_border_width = 15;
        public static int MyFrameLayout_corner_radius = 16;
        public static int MyFrameLayout_corner_radius_bottom_left = 17;
        public static int MyFrameLayout_corner_radius_bottom_right = 18;
        public static int MyFrameLayout_corner_radius_top_left = 19;
        public static int MyFrameLayout_corner_radius_top_right = 20;
        public static int MyFrameLayout_force_ltr = 21;
        public static int MyImageView_background_color = 0;
        public static int MyImageView_background_color_1 = 1;
        public static int MyImageView_background_color_2 = 2;
        public static int MyImageView_background_color_3 = 3;
        public static int MyImageView_background_color_4 = 4;
        public static int MyImageView_background_color_5 = 5;
        public static int MyImageView_background_color_gradient_orientation = 6;
        public static int MyImageView_background_drawable = 7;
        public static int MyImageView_border_color = 8;
        public static int MyImageView_border_color_1 = 9;
        public static int MyImageView_border_color_2 = 10;
        public static int MyImageView_border_color_3 = 11;
        public static int MyImageView_border_color_4 = 12;
        public static int MyImageView_border_color_5 = 13;
        public static int MyImageView_border_color_gradient_orientation = 14;
        public static int MyImageView_border_width = 15;
        public static int MyImageView_corner_radius = 16;
        public static int MyImageView_corner_radius_bottom_left = 17;
        public static int MyImageView_corner_radius_bottom_right = 18;
        public static int MyImageView_corner_radius_top_left = 19;
        public static int MyImageView_corner_radius_top_right = 20;
        public static int MyImageView_force_ltr = 21;
        public static int MyImageView_is_circle = 22;
        public static int MyLinearLayout_background_color = 0;
        public static int MyLinearLayout_background_color_1 = 1;
        public static int MyLinearLayout_background_color_2 = 2;
        public static int MyLinearLayout_background_color_3 = 3;
        public static int MyLinearLayout_background_color_4 = 4;
        public static int MyLinearLayout_background_color_5 = 5;
        public static int MyLinearLayout_background_color_gradient_orientation = 6;
        public static int MyLinearLayout_background_drawable = 7;
        public static int MyLinearLayout_border_color = 8;
        public static int MyLinearLayout_border_color_1 = 9;
        public static int MyLinearLayout_border_color_2 = 10;
        public static int MyLinearLayout_border_color_3 = 11;
        public static int MyLinearLayout_border_color_4 = 12;
        public static int MyLinearLayout_border_color_5 = 13;
        public static int MyLinearLayout_border_color_gradient_orientation = 14;
        public static int MyLinearLayout_border_width = 15;
        public static int MyLinearLayout_corner_radius = 16;
        public static int MyLinearLayout_corner_radius_bottom_left = 17;
        public static int MyLinearLayout_corner_radius_bottom_right = 18;
        public static int MyLinearLayout_corner_radius_top_left = 19;
        public static int MyLinearLayout_corner_radius_top_right = 20;
        public static int MyLinearLayout_force_ltr = 21;
        public static int MyScrollView_background_color = 0;
        public static int MyScrollView_background_color_1 = 1;
        public static int MyScrollView_background_color_2 = 2;
        public static int MyScrollView_background_color_3 = 3;
        public static int MyScrollView_background_color_4 = 4;
        public static int MyScrollView_background_color_5 = 5;
        public static int MyScrollView_background_color_gradient_orientation = 6;
        public static int MyScrollView_background_drawable = 7;
        public static int MyScrollView_border_color = 8;
        public static int MyScrollView_border_color_1 = 9;
        public static int MyScrollView_border_color_2 = 10;
        public static int MyScrollView_border_color_3 = 11;
        public static int MyScrollView_border_color_4 = 12;
        public static int MyScrollView_border_color_5 = 13;
        public static int MyScrollView_border_color_gradient_orientation = 14;
        public static int MyScrollView_border_width = 15;
        public static int MyScrollView_corner_radius = 16;
        public static int MyScrollView_corner_radius_bottom_left = 17;
        public static int MyScrollView_corner_radius_bottom_right = 18;
        public static int MyScrollView_corner_radius_top_left = 19;
        public static int MyScrollView_corner_radius_top_right = 20;
        public static int MyScrollView_force_ltr = 21;
        public static int MyScrollView_max_height = 22;
        public static int MyTextView_background_color = 0;
        public static int MyTextView_background_color_1 = 1;
        public static int MyTextView_background_color_2 = 2;
        public static int MyTextView_background_color_3 = 3;
        public static int MyTextView_background_color_4 = 4;
        public static int MyTextView_background_color_5 = 5;
        public static int MyTextView_background_color_gradient_orientation = 6;
        public static int MyTextView_background_drawable = 7;
        public static int MyTextView_border_color = 8;
        public static int MyTextView_border_color_1 = 9;
        public static int MyTextView_border_color_2 = 10;
        public static int MyTextView_border_color_3 = 11;
        public static int MyTextView_border_color_4 = 12;
        public static int MyTextView_border_color_5 = 13;
        public static int MyTextView_border_color_gradient_orientation = 14;
        public static int MyTextView_border_width = 15;
        public static int MyTextView_corner_radius = 16;
        public static int MyTextView_corner_radius_bottom_left = 17;
        public static int MyTextView_corner_radius_bottom_right = 18;
        public static int MyTextView_corner_radius_top_left = 19;
        public static int MyTextView_corner_radius_top_right = 20;
        public static int MyTextView_force_ltr = 21;
        public static int MyTextView_is_italic_text = 22;
        public static int MyTextView_is_light_text = 23;
        public static int MyTextView_is_medium_text = 24;
        public static int MyTextView_text_color_1 = 25;
        public static int MyTextView_text_color_2 = 26;
        public static int MyTextView_text_color_3 = 27;
        public static int MyTextView_text_color_4 = 28;
        public static int MyTextView_text_color_5 = 29;
        public static int MyTextView_text_color_gradient_orientation = 30;
        public static int MyTextView_text_stroke_color_1 = 31;
        public static int MyTextView_text_stroke_color_2 = 32;
        public static int MyTextView_text_stroke_color_3 = 33;
        public static int MyTextView_text_stroke_color_4 = 34;
        public static int MyTextView_text_stroke_color_5 = 35;
        public static int MyTextView_text_stroke_color_gradient_orientation = 36;
        public static int MyTextView_text_stroke_width = 37;
        public static int MyViewHelper_background_color = 0;
        public static int MyViewHelper_background_color_1 = 1;
        public static int MyViewHelper_background_color_2 = 2;
        public static int MyViewHelper_background_color_3 = 3;
        public static int MyViewHelper_background_color_4 = 4;
        public static int MyViewHelper_background_color_5 = 5;
        public static int MyViewHelper_background_color_gradient_orientation = 6;
        public static int MyViewHelper_background_drawable = 7;
        public static int MyViewHelper_border_color = 8;
        public static int MyViewHelper_border_color_1 = 9;
        public static int MyViewHelper_border_color_2 = 10;
        public static int MyViewHelper_border_color_3 = 11;
        public static int MyViewHelper_border_color_4 = 12;
        public static int MyViewHelper_border_color_5 = 13;
        public static int MyViewHelper_border_color_gradient_orientation = 14;
        public static int MyViewHelper_border_width = 15;
        public static int MyViewHelper_corner_radius = 16;
        public static int MyViewHelper_corner_radius_bottom_left = 17;
        public static int MyViewHelper_corner_radius_bottom_right = 18;
        public static int MyViewHelper_corner_radius_top_left = 19;
        public static int MyViewHelper_corner_radius_top_right = 20;
        public static int MyViewHelper_force_ltr = 21;
        public static int MyViewHelper_is_circle = 22;
        public static int MyViewHelper_text_color_1 = 23;
        public static int MyViewHelper_text_color_2 = 24;
        public static int MyViewHelper_text_color_3 = 25;
        public static int MyViewHelper_text_color_4 = 26;
        public static int MyViewHelper_text_color_5 = 27;
        public static int MyViewHelper_text_color_gradient_orientation = 28;
        public static int MyViewHelper_text_stroke_color_1 = 29;
        public static int MyViewHelper_text_stroke_color_2 = 30;
        public static int MyViewHelper_text_stroke_color_3 = 31;
        public static int MyViewHelper_text_stroke_color_4 = 32;
        public static int MyViewHelper_text_stroke_color_5 = 33;
        public static int MyViewHelper_text_stroke_color_gradient_orientation = 34;
        public static int MyViewHelper_text_stroke_width = 35;
        public static int MyView_background_color = 0;
        public static int MyView_background_color_1 = 1;
        public static int MyView_background_color_2 = 2;
        public static int MyView_background_color_3 = 3;
        public static int MyView_background_color_4 = 4;
        public static int MyView_background_color_5 = 5;
        public static int MyView_background_color_gradient_orientation = 6;
        public static int MyView_background_drawable = 7;
        public static int MyView_border_color = 8;
        public static int MyView_border_color_1 = 9;
        public static int MyView_border_color_2 = 10;
        public static int MyView_border_color_3 = 11;
        public static int MyView_border_color_4 = 12;
        public static int MyView_border_color_5 = 13;
        public static int MyView_border_color_gradient_orientation = 14;
        public static int MyView_border_width = 15;
        public static int MyView_corner_radius = 16;
        public static int MyView_corner_radius_bottom_left = 17;
        public static int MyView_corner_radius_bottom_right = 18;
        public static int MyView_corner_radius_top_left = 19;
        public static int MyView_corner_radius_top_right = 20;
        public static int MyView_force_ltr = 21;
        public static int OverflowAutoScrollView_scroll_start_delay = 0;
        public static int ShimmerView_shimmer_angle = 0;
        public static int ShimmerView_shimmer_band_width = 1;
        public static int ShimmerView_shimmer_color = 2;
        public static int ShimmerView_shimmer_corner_radius = 3;
        public static int ShimmerView_shimmer_cycle_duration = 4;
        public static int StrokeTextView_strokeColor = 0;
        public static int StrokeTextView_strokeWidth = 1;
        public static int UserBadgeView_badgeGap = 0;
        public static int UserBadgeView_badgeHeight = 1;
        public static int UserBadgeView_badgeShowCharm = 2;
        public static int UserBadgeView_badgeShowTag = 3;
        public static int UserBadgeView_badgeShowVip = 4;
        public static int UserBadgeView_badgeShowWealth = 5;
        public static int UserIdView_userIdCopyIconHeight = 0;
        public static int UserIdView_userIdCopyIconPadding = 1;
        public static int UserIdView_userIdCopyIconWidth = 2;
        public static int UserIdView_userIdPrettyNumberHeight = 3;
        public static int UserIdView_userIdPrettyNumberWidth = 4;
        public static int UserIdView_userIdTextSize = 5;
        public static int[] FadeEdgeView = {2130969165, 2130969166, 2130969167, 2130969168};
        public static int[] FlowLayout = {2130969204, 2130969318, 2130969420};
        public static int[] LevelBadgeView = {2130969414};
        public static int[] MiniRoomRippleView = {2130969659, 2130969660, 2130969661, 2130969662};
        public static int[] MyConstraintLayout = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226};
        public static int[] MyEditText = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226, 2130969296};
        public static int[] MyFrameLayout = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226};
        public static int[] MyImageView = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226, 2130969293};
        public static int[] MyLinearLayout = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226};
        public static int[] MyScrollView = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226, 2130969503};
        public static int[] MyTextView = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226, 2130969294, 2130969295, 2130969296, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895};
        public static int[] MyView = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226};
        public static int[] MyViewHelper = {2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969226, 2130969293, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895};
        public static int[] OverflowAutoScrollView = {2130969673};
        public static int[] ShimmerView = {2130969696, 2130969697, 2130969698, 2130969699, 2130969700};
        public static int[] StrokeTextView = {2130969762, 2130969763};
        public static int[] UserBadgeView = {2130968668, 2130968670, 2130968674, 2130968675, 2130968676, 2130968677};
        public static int[] UserIdView = {2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993};

        private styleable() {}
    }

    public static final class xml {
        public static int ui_file_paths = 2132148232;

        private xml() {}
    }
}
