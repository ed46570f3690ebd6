package com.fenmetix.library;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130903084;
        public static int coordinatorLayoutStyle = 2130903379;
        public static int font = 2130903561;
        public static int fontProviderAuthority = 2130903563;
        public static int fontProviderCerts = 2130903564;
        public static int fontProviderFetchStrategy = 2130903566;
        public static int fontProviderFetchTimeout = 2130903567;
        public static int fontProviderPackage = 2130903568;
        public static int fontProviderQuery = 2130903569;
        public static int fontStyle = 2130903571;
        public static int fontVariationSettings = 2130903572;
        public static int fontWeight = 2130903573;
        public static int keylines = 2130903663;
        public static int layout_anchor = 2130903679;
        public static int layout_anchorGravity = 2130903680;
        public static int layout_behavior = 2130903681;
        public static int layout_dodgeInsetEdges = 2130903726;
        public static int layout_insetEdge = 2130903735;
        public static int layout_keyline = 2130903736;
        public static int statusBarBackground = 2130904050;
        public static int ttcIndex = 2130904238;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131034918;
        public static int notification_icon_bg_color = 2131034919;
        public static int notification_material_background_media_default_color = 2131034920;
        public static int primary_text_default_material_dark = 2131034968;
        public static int ripple_material_light = 2131034973;
        public static int secondary_text_default_material_dark = 2131034974;
        public static int secondary_text_default_material_light = 2131034975;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099760;
        public static int compat_button_inset_vertical_material = 2131099761;
        public static int compat_button_padding_horizontal_material = 2131099762;
        public static int compat_button_padding_vertical_material = 2131099763;
        public static int compat_control_corner_material = 2131099764;
        public static int compat_notification_large_icon_max_height = 2131099765;
        public static int compat_notification_large_icon_max_width = 2131099766;
        public static int notification_action_icon_size = 2131100496;
        public static int notification_action_text_size = 2131100497;
        public static int notification_big_circle_margin = 2131100498;
        public static int notification_content_margin_start = 2131100499;
        public static int notification_large_icon_height = 2131100500;
        public static int notification_large_icon_width = 2131100501;
        public static int notification_main_column_padding_top = 2131100502;
        public static int notification_media_narrow_margin = 2131100503;
        public static int notification_right_icon_size = 2131100504;
        public static int notification_right_side_padding_top = 2131100505;
        public static int notification_small_icon_background_padding = 2131100506;
        public static int notification_small_icon_size_as_large = 2131100507;
        public static int notification_subtext_size = 2131100508;
        public static int notification_top_pad = 2131100509;
        public static int notification_top_pad_large_text = 2131100510;
        public static int subtitle_corner_radius = 2131100536;
        public static int subtitle_outline_width = 2131100537;
        public static int subtitle_shadow_offset = 2131100538;
        public static int subtitle_shadow_radius = 2131100539;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int explain_back = 2131165571;
        public static int explain_close = 2131165572;
        public static int explain_confirm_back = 2131165573;
        public static int notification_action_background = 2131165887;
        public static int notification_bg = 2131165888;
        public static int notification_bg_low = 2131165889;
        public static int notification_bg_low_normal = 2131165890;
        public static int notification_bg_low_pressed = 2131165891;
        public static int notification_bg_normal = 2131165892;
        public static int notification_bg_normal_pressed = 2131165893;
        public static int notification_icon_background = 2131165894;
        public static int notification_template_icon_bg = 2131165896;
        public static int notification_template_icon_low_bg = 2131165897;
        public static int notification_tile_bg = 2131165898;
        public static int notify_panel_notification_icon_bg = 2131165899;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0 = 2131296310;
        public static int action_container = 2131296318;
        public static int action_divider = 2131296320;
        public static int action_image = 2131296321;
        public static int action_text = 2131296327;
        public static int actions = 2131296328;
        public static int async = 2131296349;
        public static int blocking = 2131296369;
        public static int bottom = 2131296371;
        public static int cancel_action = 2131296387;
        public static int chronometer = 2131296405;
        public static int end = 2131296493;
        public static int end_padder = 2131296495;
        public static int explain_close = 2131296501;
        public static int explain_confirm = 2131296502;
        public static int explain_content = 2131296503;
        public static int explain_title = 2131296504;
        public static int forever = 2131296519;
        public static int icon = 2131296550;
        public static int icon_group = 2131296551;
        public static int info = 2131296558;
        public static int italic = 2131296564;
        public static int left = 2131296574;
        public static int line1 = 2131296578;
        public static int line3 = 2131296579;
        public static int media_actions = 2131296617;
        public static int none = 2131296670;
        public static int normal = 2131296671;
        public static int notification_background = 2131296672;
        public static int notification_main_column = 2131296673;
        public static int notification_main_column_container = 2131296674;
        public static int right = 2131296738;
        public static int right_icon = 2131296740;
        public static int right_side = 2131296741;
        public static int start = 2131296806;
        public static int status_bar_latest_event_content = 2131296812;
        public static int tag_transition_group = 2131296834;
        public static int tag_unhandled_key_event_manager = 2131296835;
        public static int tag_unhandled_key_listeners = 2131296836;
        public static int text = 2131296841;
        public static int text2 = 2131296842;
        public static int time = 2131296863;
        public static int title = 2131296868;
        public static int top = 2131296876;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131361796;
        public static int status_bar_notification_info_maxnum = 2131361862;

        private integer() {
        }
    }

    public static final class layout {
        public static int explain_layout = 2131492932;
        public static int notification_action = 2131492993;
        public static int notification_action_tombstone = 2131492994;
        public static int notification_media_action = 2131492995;
        public static int notification_media_cancel_action = 2131492996;
        public static int notification_template_big_media = 2131492997;
        public static int notification_template_big_media_custom = 2131492998;
        public static int notification_template_big_media_narrow = 2131492999;
        public static int notification_template_big_media_narrow_custom = 2131493000;
        public static int notification_template_custom_big = 2131493001;
        public static int notification_template_icon_group = 2131493002;
        public static int notification_template_lines_media = 2131493003;
        public static int notification_template_media = 2131493004;
        public static int notification_template_media_custom = 2131493005;
        public static int notification_template_part_chronometer = 2131493006;
        public static int notification_template_part_time = 2131493007;

        private layout() {
        }
    }

    public static final class string {
        public static int instruction_confirm = 2131820778;
        public static int status_bar_notification_info_overflow = 2131821125;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131886569;
        public static int TextAppearance_Compat_Notification_Info = 2131886570;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131886571;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886572;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131886573;
        public static int TextAppearance_Compat_Notification_Media = 2131886574;
        public static int TextAppearance_Compat_Notification_Time = 2131886575;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131886576;
        public static int TextAppearance_Compat_Notification_Title = 2131886577;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131886578;
        public static int Widget_Compat_NotificationActionContainer = 2131886945;
        public static int Widget_Compat_NotificationActionText = 2131886946;
        public static int Widget_Support_CoordinatorLayout = 2131887248;
        public static int permission_dialog_style = 2131887274;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, R.attr.alpha, 2130903664};
        public static int[] CoordinatorLayout = new int[]{R.attr.keylines, R.attr.statusBarBackground};
        public static int[] CoordinatorLayout_Layout = new int[]{16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, 2130903565, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, 2130903570};
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = new int[]{16843173, 16844052};

        private styleable() {
        }
    }
}
