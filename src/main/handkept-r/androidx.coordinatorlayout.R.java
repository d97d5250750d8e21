/*
 * Holds the integer resource IDs that the androidx.coordinatorlayout package uses to look up its
 * attributes, colors, dimensions, drawables, view IDs, an integer, layouts, a string and styles
 * through Android resources. Each nested class is a namespace for one resource type and has a
 * private constructor, so neither it nor R can be instantiated. The styleable class ties attr
 * values to positions: each int[] lists attribute IDs, and its companion int fields give the index
 * at which one attribute's value sits in a TypedArray read with that array. No method is declared,
 * and all state is static fields that callers read directly.
 */
package androidx.coordinatorlayout;

public final class R {
    /**
     * Private so that R serves only as a container for its nested classes, each of which repeats
     * the same pattern.
     */
    private R() {
    }

    /**
     * IDs of the attributes this package reads from XML. All of them share the upper four hex
     * digits 0x7f04, and the styleable arrays below reuse these same values; for example,
     * CoordinatorLayout holds keylines, 0x7f0402f1, at index 0.
     */
    public static final class attr {
        private attr() {
        }

        /**
         * The fields are static but not final, so they are not compile-time constants. Java
         * rejects them as case labels in a switch, and callers read the current value at run time.
         * Reassigning one changes every later lookup that uses it.
         */
        public static int alpha = 0x7f04002e;
        public static int coordinatorLayoutStyle = 0x7f040180;
        public static int font = 0x7f04027b;
        public static int fontProviderAuthority = 0x7f04027d;
        public static int fontProviderCerts = 0x7f04027e;
        public static int fontProviderFetchStrategy = 0x7f040280;
        public static int fontProviderFetchTimeout = 0x7f040281;
        public static int fontProviderPackage = 0x7f040282;
        public static int fontProviderQuery = 0x7f040283;
        public static int fontStyle = 0x7f040285;
        public static int fontVariationSettings = 0x7f040286;
        public static int fontWeight = 0x7f040287;
        public static int keylines = 0x7f0402f1;
        public static int layout_anchor = 0x7f0402fd;
        public static int layout_anchorGravity = 0x7f0402fe;
        public static int layout_behavior = 0x7f0402ff;
        public static int layout_dodgeInsetEdges = 0x7f040330;
        public static int layout_insetEdge = 0x7f04033a;
        public static int layout_keyline = 0x7f04033b;
        public static int statusBarBackground = 0x7f04049f;
        public static int ttcIndex = 0x7f04057f;
    }

    /**
     * Color resource IDs, all starting with 0x7f06. Like every ID here, a value means something
     * only when it is passed to Android's Resources, and an ID that no resource carries makes that
     * lookup fail.
     */
    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 0x7f0604c5;
        public static int notification_icon_bg_color = 0x7f0604c6;
        public static int ripple_material_light = 0x7f0604d8;
        public static int secondary_text_default_material_light = 0x7f06050f;
    }

    /**
     * Dimension IDs under 0x7f07. The compat_ and notification_ entries each form a run of
     * consecutive values: the seven compat_ sizes span 0x7f070056 through 0x7f07005c, and the
     * fifteen notification_ sizes span 0x7f07031d through 0x7f07032b.
     */
    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 0x7f070056;
        public static int compat_button_inset_vertical_material = 0x7f070057;
        public static int compat_button_padding_horizontal_material = 0x7f070058;
        public static int compat_button_padding_vertical_material = 0x7f070059;
        public static int compat_control_corner_material = 0x7f07005a;
        public static int compat_notification_large_icon_max_height = 0x7f07005b;
        public static int compat_notification_large_icon_max_width = 0x7f07005c;
        public static int notification_action_icon_size = 0x7f07031d;
        public static int notification_action_text_size = 0x7f07031e;
        public static int notification_big_circle_margin = 0x7f07031f;
        public static int notification_content_margin_start = 0x7f070320;
        public static int notification_large_icon_height = 0x7f070321;
        public static int notification_large_icon_width = 0x7f070322;
        public static int notification_main_column_padding_top = 0x7f070323;
        public static int notification_media_narrow_margin = 0x7f070324;
        public static int notification_right_icon_size = 0x7f070325;
        public static int notification_right_side_padding_top = 0x7f070326;
        public static int notification_small_icon_background_padding = 0x7f070327;
        public static int notification_small_icon_size_as_large = 0x7f070328;
        public static int notification_subtext_size = 0x7f070329;
        public static int notification_top_pad = 0x7f07032a;
        public static int notification_top_pad_large_text = 0x7f07032b;
    }

    /**
     * Drawable IDs under 0x7f08, listed by name. The values rise with the names but are not all
     * adjacent; 0x7f0802de is followed by 0x7f0802e0.
     */
    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 0x7f0802d7;
        public static int notification_bg = 0x7f0802d8;
        public static int notification_bg_low = 0x7f0802d9;
        public static int notification_bg_low_normal = 0x7f0802da;
        public static int notification_bg_low_pressed = 0x7f0802db;
        public static int notification_bg_normal = 0x7f0802dc;
        public static int notification_bg_normal_pressed = 0x7f0802dd;
        public static int notification_icon_background = 0x7f0802de;
        public static int notification_template_icon_bg = 0x7f0802e0;
        public static int notification_template_icon_low_bg = 0x7f0802e1;
        public static int notification_tile_bg = 0x7f0802e2;
        public static int notify_panel_notification_icon_bg = 0x7f0802e3;
    }

    /**
     * View and tag IDs under 0x7f0a. Entries are sorted by name as text, not by number, and the
     * values follow that order. The 32 accessibility_custom_action_ IDs run from 0x7f0a001e to
     * 0x7f0a003d, so _10 is 0x7f0a0020 while _2 is 0x7f0a002a. Computing an ID from a suffix
     * number would therefore pick the wrong field; read each one by name.
     */
    public static final class id {
        private id() {
        }

        public static int accessibility_action_clickable_span = 0x7f0a001d;
        public static int accessibility_custom_action_0 = 0x7f0a001e;
        public static int accessibility_custom_action_1 = 0x7f0a001f;
        public static int accessibility_custom_action_10 = 0x7f0a0020;
        public static int accessibility_custom_action_11 = 0x7f0a0021;
        public static int accessibility_custom_action_12 = 0x7f0a0022;
        public static int accessibility_custom_action_13 = 0x7f0a0023;
        public static int accessibility_custom_action_14 = 0x7f0a0024;
        public static int accessibility_custom_action_15 = 0x7f0a0025;
        public static int accessibility_custom_action_16 = 0x7f0a0026;
        public static int accessibility_custom_action_17 = 0x7f0a0027;
        public static int accessibility_custom_action_18 = 0x7f0a0028;
        public static int accessibility_custom_action_19 = 0x7f0a0029;
        public static int accessibility_custom_action_2 = 0x7f0a002a;
        public static int accessibility_custom_action_20 = 0x7f0a002b;
        public static int accessibility_custom_action_21 = 0x7f0a002c;
        public static int accessibility_custom_action_22 = 0x7f0a002d;
        public static int accessibility_custom_action_23 = 0x7f0a002e;
        public static int accessibility_custom_action_24 = 0x7f0a002f;
        public static int accessibility_custom_action_25 = 0x7f0a0030;
        public static int accessibility_custom_action_26 = 0x7f0a0031;
        public static int accessibility_custom_action_27 = 0x7f0a0032;
        public static int accessibility_custom_action_28 = 0x7f0a0033;
        public static int accessibility_custom_action_29 = 0x7f0a0034;
        public static int accessibility_custom_action_3 = 0x7f0a0035;
        public static int accessibility_custom_action_30 = 0x7f0a0036;
        public static int accessibility_custom_action_31 = 0x7f0a0037;
        public static int accessibility_custom_action_4 = 0x7f0a0038;
        public static int accessibility_custom_action_5 = 0x7f0a0039;
        public static int accessibility_custom_action_6 = 0x7f0a003a;
        public static int accessibility_custom_action_7 = 0x7f0a003b;
        public static int accessibility_custom_action_8 = 0x7f0a003c;
        public static int accessibility_custom_action_9 = 0x7f0a003d;
        public static int action_container = 0x7f0a004a;
        public static int action_divider = 0x7f0a004c;
        public static int action_image = 0x7f0a004d;
        public static int action_text = 0x7f0a0053;
        public static int actions = 0x7f0a0054;
        public static int async = 0x7f0a006f;
        public static int blocking = 0x7f0a009e;
        public static int bottom = 0x7f0a00a5;
        public static int chronometer = 0x7f0a0102;
        public static int dialog_button = 0x7f0a0132;
        public static int end = 0x7f0a0151;
        public static int forever = 0x7f0a017b;
        public static int icon = 0x7f0a01b0;
        public static int icon_group = 0x7f0a01b6;
        public static int info = 0x7f0a01c4;
        public static int italic = 0x7f0a01ca;
        public static int left = 0x7f0a03cf;
        public static int line1 = 0x7f0a03d6;
        public static int line3 = 0x7f0a03d7;
        public static int none = 0x7f0a0431;
        public static int normal = 0x7f0a0432;
        public static int notification_background = 0x7f0a0434;
        public static int notification_main_column = 0x7f0a0435;
        public static int notification_main_column_container = 0x7f0a0436;
        public static int right = 0x7f0a0495;
        public static int right_icon = 0x7f0a0497;
        public static int right_side = 0x7f0a0498;
        public static int start = 0x7f0a051f;
        public static int tag_accessibility_actions = 0x7f0a0545;
        public static int tag_accessibility_clickable_spans = 0x7f0a0546;
        public static int tag_accessibility_heading = 0x7f0a0547;
        public static int tag_accessibility_pane_title = 0x7f0a0548;
        public static int tag_screen_reader_focusable = 0x7f0a054d;
        public static int tag_transition_group = 0x7f0a054f;
        public static int tag_unhandled_key_event_manager = 0x7f0a0550;
        public static int tag_unhandled_key_listeners = 0x7f0a0551;
        public static int text = 0x7f0a0553;
        public static int text2 = 0x7f0a0554;
        public static int time = 0x7f0a0569;
        public static int title = 0x7f0a056c;
        public static int top = 0x7f0a0570;
    }

    /**
     * Holds one integer resource ID; the string class below holds one string ID that shares the
     * status_bar_notification_info_ prefix.
     */
    public static final class integer {
        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 0x7f0b0045;
    }

    /**
     * Layout IDs under 0x7f0d. The six notification_ layouts take consecutive values from
     * 0x7f0d0164 through 0x7f0d0169.
     */
    public static final class layout {
        private layout() {
        }

        public static int custom_dialog = 0x7f0d0051;
        public static int notification_action = 0x7f0d0164;
        public static int notification_action_tombstone = 0x7f0d0165;
        public static int notification_template_custom_big = 0x7f0d0166;
        public static int notification_template_icon_group = 0x7f0d0167;
        public static int notification_template_part_chronometer = 0x7f0d0168;
        public static int notification_template_part_time = 0x7f0d0169;
    }

    public static final class string {
        private string() {
        }

        public static int status_bar_notification_info_overflow = 0x7f1305ae;
    }

    /**
     * Style IDs under 0x7f14. Each underscore stands where the XML style name uses a dot, so
     * TextAppearance_Compat_Notification_Title is the resource
     * TextAppearance.Compat.Notification.Title.
     */
    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 0x7f1401ef;
        public static int TextAppearance_Compat_Notification_Info = 0x7f1401f0;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f1401f1;
        public static int TextAppearance_Compat_Notification_Time = 0x7f1401f2;
        public static int TextAppearance_Compat_Notification_Title = 0x7f1401f3;
        public static int Widget_Compat_NotificationActionContainer = 0x7f140365;
        public static int Widget_Compat_NotificationActionText = 0x7f140366;
        public static int Widget_Support_CoordinatorLayout = 0x7f14049b;
    }

    /**
     * Each int[] here is passed as a whole when reading attributes. Each matching Name_attr int is
     * an index into that array and into the resulting TypedArray, not a resource ID. Every array
     * is in ascending numeric order, with 0x0101 framework attribute IDs before the 0x7f04 package
     * IDs, and the index fields are numbered to that order. Inserting, removing or reordering an
     * entry therefore means renumbering every index after it.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Indices 0 to 2 are framework attributes, with android_ names, and indices 3 to 4 are
         * package attributes. ColorStateListItem_alpha = 3 picks 0x7f04002e, the same value as
         * attr.alpha, while index 4, 0x7f0402f2, has no field in attr.
         */
        public static int[] ColorStateListItem = {0x10101a5, 0x101031f, 0x1010647, 0x7f04002e, 0x7f0402f2};

        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_lStar = 4;

        /**
         * Two entries: CoordinatorLayout_keylines = 0 gives 0x7f0402f1, which is attr.keylines,
         * and CoordinatorLayout_statusBarBackground = 1 gives 0x7f04049f, which is
         * attr.statusBarBackground.
         */
        public static int[] CoordinatorLayout = {0x7f0402f1, 0x7f04049f};

        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;

        /**
         * Per-child layout attributes. Index 0 is the framework layout_gravity ID, and indices 1
         * to 6 follow attr in order; for example, CoordinatorLayout_Layout_layout_behavior = 3
         * selects 0x7f0402ff, which equals attr.layout_behavior.
         */
        public static int[] CoordinatorLayout_Layout = {
                0x10100b3, 0x7f0402fd, 0x7f0402fe, 0x7f0402ff, 0x7f040330, 0x7f04033a, 0x7f04033b};

        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;

        /**
         * Eight font provider attributes in ascending order. Indices 2 and 7, 0x7f04027f and
         * 0x7f040284, fill gaps between attr values, so FontFamily_fontProviderQuery = 6 lands on
         * 0x7f040283 rather than on the sixth attr entry of the run.
         */
        public static int[] FontFamily = {
                0x7f04027d, 0x7f04027e, 0x7f04027f, 0x7f040280, 0x7f040281, 0x7f040282, 0x7f040283,
                0x7f040284};

        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;

        /**
         * Each package attribute here also has a framework twin at a lower index. For example,
         * fontWeight appears at index 1 as android_fontWeight and at index 8 as fontWeight,
         * 0x7f040287. The two indices hold separate values in the TypedArray.
         */
        public static int[] FontFamilyFont = {
                0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f04027b, 0x7f040285,
                0x7f040286, 0x7f040287, 0x7f04057f};

        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;

        /**
         * All twelve entries are framework attributes, so this array holds no 0x7f ID. The index
         * order follows the numbers, not how the names group, so centerColor sits at 7, between
         * tileMode and startX.
         */
        public static int[] GradientColor = {
                0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b,
                0x1010510, 0x1010511, 0x1010512, 0x1010513};

        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_type = 2;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;

        /**
         * Two framework attributes. GradientColorItem_android_color = 0 uses 0x10101a5, the same
         * ID as index 0 of ColorStateListItem.
         */
        public static int[] GradientColorItem = {0x10101a5, 0x1010514};

        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
    }
}
