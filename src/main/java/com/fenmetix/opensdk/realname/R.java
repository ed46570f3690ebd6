package com.fenmetix.opensdk.realname;

public final class R {
    private R() {}

    public static final class attr {
        public static int customFont = 2130903410;
        public static int maxHeight = 2130903832;
        public static int textHintStrokeColor = 2130904149;
        public static int textHintStrokeWidth = 2130904150;
        public static int textStrokeColor = 2130904161;
        public static int textStrokeWidth = 2130904162;

        private attr() {}
    }

    public static final class color {
        public static int button_normal = 2131034174;
        public static int button_pressed = 2131034175;
        public static int captcha_color = 2131034178;
        public static int device_login_hint_color = 2131034249;
        public static int device_login_hint_color_grey = 2131034250;
        public static int device_login_window_title = 2131034251;
        public static int device_login_window_title_grey = 2131034252;
        public static int edit_hint_color = 2131034257;
        public static int error_hint_color = 2131034260;
        public static int input_background_black = 2131034265;
        public static int login_input_grey = 2131034266;
        public static int opensdk_blackView = 2131034921;
        public static int opensdk_blackView2 = 2131034922;
        public static int opensdk_blueView = 2131034923;
        public static int opensdk_blueView2 = 2131034924;
        public static int opensdk_blueView3 = 2131034925;
        public static int opensdk_greyView = 2131034926;
        public static int opensdk_greyView2 = 2131034927;
        public static int opensdk_greyView3 = 2131034928;
        public static int opensdk_greyView4 = 2131034929;
        public static int opensdk_greyView5 = 2131034930;
        public static int opensdk_greyView_black = 2131034931;
        public static int opensdk_grey_bg = 2131034932;
        public static int opensdk_input_grey = 2131034933;
        public static int opensdk_lightGreyView = 2131034934;
        public static int opensdk_pay_product_info_black = 2131034944;
        public static int opensdk_pay_product_info_white = 2131034945;
        public static int opensdk_pay_title_black = 2131034946;
        public static int opensdk_pay_title_white = 2131034947;
        public static int opensdk_phone_login_tab_select_black = 2131034948;
        public static int opensdk_phone_login_tab_select_white = 2131034949;
        public static int opensdk_phone_login_tab_unselect_black = 2131034950;
        public static int opensdk_phone_login_tab_unselect_white = 2131034951;
        public static int opensdk_redView = 2131034952;
        public static int opensdk_whiteView = 2131034956;
        public static int opensdk_whiteView_black = 2131034957;
        public static int sperator_line = 2131034978;
        public static int text_hint_color = 2131034985;
        public static int title = 2131034986;
        public static int transparent = 2131034989;

        private color() {}
    }

    public static final class dimen {
        public static int account_container_height = 2131099729;
        public static int account_container_width = 2131099730;
        public static int activation_code_window_height = 2131099731;
        public static int activation_code_window_width = 2131099732;
        public static int device_login_layout_margin_top = 2131099816;
        public static int device_login_layout_width = 2131099817;
        public static int device_login_window_button_margin_Top = 2131099818;
        public static int device_login_window_height = 2131099819;
        public static int device_login_window_tile_margin_bottom = 2131099820;
        public static int device_login_window_width = 2131099821;
        public static int font18 = 2131099828;
        public static int font19 = 2131099829;
        public static int font20 = 2131099830;
        public static int font22 = 2131099831;
        public static int font24 = 2131099832;
        public static int font26 = 2131099833;
        public static int font36 = 2131099834;

        public static int header_height = 2131099835;
        public static int header_layout_height = 2131099836;
        public static int header_margin_bottom = 2131099837;
        public static int header_margin_left = 2131099838;
        public static int header_width = 2131099839;
        public static int fenmetix_button_height = 2131099847;
        public static int fenmetix_button_layout_margin_top = 2131099848;
        public static int fenmetix_button_layout_width = 2131099849;
        public static int fenmetix_button_width = 2131099850;
        public static int imageSize = 2131099851;
        public static int input_button_height = 2131099852;
        public static int input_button_width = 2131099853;
        public static int input_common_width = 2131099854;
        public static int input_container_height = 2131099855;
        public static int input_container_width = 2131099856;
        public static int input_edit_height = 2131099857;
        public static int input_edit_width = 2131099858;
        public static int input_frame_height = 2131099859;
        public static int input_frame_margin_bottom = 2131099860;
        public static int input_frame_margin_top = 2131099861;
        public static int input_frame_width = 2131099862;
        public static int input_icon_height = 2131099863;
        public static int input_icon_width = 2131099864;
        public static int input_padding = 2131099865;
        public static int input_padding_left = 2131099866;
        public static int input_special_width = 2131099867;
        public static int login_button_width = 2131099871;
        public static int login_window_height = 2131099872;
        public static int login_window_width = 2131099873;
        public static int more_login_type_container_height = 2131100293;
        public static int more_login_type_container_width = 2131100294;
        public static int more_login_type_desc_height = 2131100295;
        public static int more_login_type_desc_width = 2131100296;
        public static int more_login_type_icon_height = 2131100297;
        public static int more_login_type_icon_width = 2131100298;
        public static int ok_button_height = 2131100511;
        public static int ok_button_width = 2131100512;
        public static int opensdk_login_button_height = 2131100513;
        public static int opensdk_login_button_width = 2131100514;
        public static int opensdk_login_item_height = 2131100515;
        public static int opensdk_login_item_width = 2131100516;
        public static int opensdk_pay_button_width = 2131100517;
        public static int opensdk_pay_item_height = 2131100518;
        public static int opensdk_pay_item_text_width = 2131100519;
        public static int opensdk_pay_item_total_height = 2131100520;
        public static int opensdk_pay_item_total_width = 2131100521;
        public static int opensdk_pay_item_width = 2131100522;
        public static int opensdk_phone_captcha_layout_height = 2131100523;
        public static int opensdk_phone_country_code_item_height = 2131100524;
        public static int opensdk_phone_country_code_item_width = 2131100525;
        public static int opensdk_phone_send_captcha_height = 2131100526;
        public static int opensdk_phone_send_captcha_width = 2131100527;
        public static int opensdk_phone_verification_input_width = 2131100528;
        public static int opensdk_phone_verification_sending_width = 2131100529;
        public static int seperate_line_width = 2131100535;
        public static int tab_height = 2131100542;
        public static int tab_width = 2131100543;
        public static int textview_hint_size = 2131100544;
        public static int third_channel_button_height = 2131100545;
        public static int third_channel_button_padding_left = 2131100546;
        public static int third_channel_button_text_size = 2131100547;
        public static int third_channel_button_width = 2131100548;
        public static int window_height = 2131100557;
        public static int window_width = 2131100558;

        private dimen() {}
    }

    public static final class drawable {
        public static int date = 2131165560;
        public static int del = 2131165561;
        public static int email = 2131165570;
        public static int gender = 2131165575;
        public static int idcard = 2131165814;
        public static int input_background = 2131165815;
        public static int mobile = 2131165847;
        public static int name = 2131165885;
        public static int opensdk_button_background = 2131165910;
        public static int sms = 2131165982;
        public static int vertical_line = 2131165993;

        private drawable() {}
    }

    public static final class id {
        public static int close = 2131296412;
        public static int date = 2131296449;
        public static int email = 2131296489;
        public static int female = 2131296506;
        public static int gender = 2131296524;
        public static int male = 2131296591;
        public static int mobile = 2131296622;
        public static int mobile_layout = 2131296623;
        public static int name = 2131296659;
        public static int ok = 2131296676;
        public static int opensdk_realname_page = 2131296694;
        public static int realname_fragment = 2131296734;
        public static int send_sms = 2131296776;
        public static int sms = 2131296786;
        public static int sms_layout = 2131296787;

        private id() {}
    }

    public static final class layout {
        public static int realname_activity = 2131493035;
        public static int realname_fragment = 2131493036;

        private layout() {}
    }

    public static final class string {
        public static int activation_code_button = 2131820596;
        public static int activation_code_fail_hint = 2131820597;
        public static int activation_code_hint = 2131820598;
        public static int activation_code_is_empty = 2131820599;
        public static int activation_code_title = 2131820600;
        public static int game_contract_title = 2131820761;
        public static int game_contract_url = 2131820762;
        public static int game_privacy_title = 2131820763;
        public static int game_privacy_url = 2131820764;
        public static int login_select_method = 2131820780;
        public static int opensdk_pay_check_order_failed = 2131821012;
        public static int opensdk_pay_create_order_failed = 2131821014;
        public static int opensdk_pay_failed = 2131821017;
        public static int opensdk_pay_method_not_found = 2131821019;
        public static int opensdk_pay_method_not_integer = 2131821020;
        public static int opensdk_pay_network_error = 2131821022;
        public static int opensdk_pay_unit = 2131821027;
        public static int opensdk_temperary_pay_bind = 2131821071;
        public static int opensdk_temperary_pay_title = 2131821072;
        public static int pay_select_method = 2131821086;
        public static int product_name_desc = 2131821088;
        public static int product_price_desc = 2131821089;
        public static int real_name_button_quit = 2131821093;
        public static int real_name_button_sms = 2131821094;
        public static int real_name_button_sms_yn = 2131821095;
        public static int real_name_button_submit = 2131821096;
        public static int real_name_button_submit_yn = 2131821097;
        public static int real_name_date_yn = 2131821098;
        public static int real_name_email_yn = 2131821099;
        public static int real_name_gender_female_yn = 2131821100;
        public static int real_name_gender_male_yn = 2131821101;
        public static int real_name_notice = 2131821102;
        public static int real_name_privacy = 2131821103;
        public static int real_name_tips_card = 2131821104;
        public static int real_name_tips_name = 2131821105;
        public static int real_name_tips_name_yn = 2131821106;
        public static int real_name_tips_phone = 2131821107;
        public static int real_name_tips_phone_yn = 2131821108;
        public static int real_name_tips_sms = 2131821109;
        public static int real_name_tips_sms_yn = 2131821110;
        public static int real_name_title = 2131821111;
        public static int real_name_title_yn = 2131821112;
        public static int sign_in_with = 2131821120;
        public static int third_party_warning_button = 2131821140;
        public static int third_party_warning_login_cancel = 2131821141;
        public static int third_party_warning_login_fail = 2131821142;
        public static int third_party_warning_title = 2131821143;
        public static int toast_login_player = 2131821147;
        public static int welcome = 2131821155;

        private string() {}
    }

    public static final class style {
        public static int DatePickerButtonStyle = 2131886383;
        public static int OpenSDKNoTitle = 2131886423;
        public static int SpinnerDatePicker = 2131886519;
        public static int SpinnerDatePickerDialog = 2131886520;
        public static int account_container_style = 2131887249;
        public static int coupon_calculate_bg_style = 2131887262;
        public static int coupon_text_black_style = 2131887263;
        public static int coupon_text_blue_style = 2131887264;
        public static int device_login = 2131887265;
        public static int input_button_style = 2131887266;
        public static int input_container_style = 2131887267;
        public static int input_edit_style = 2131887268;
        public static int input_icon_style = 2131887269;
        public static int more_login_checkbox = 2131887270;
        public static int more_login_type_icon = 2131887271;
        public static int ok_button_style = 2131887272;
        public static int opensdk_dialog_style = 2131887273;
        public static int window_style = 2131887279;

        private style() {}
    }

    public static final class styleable {
        public static int CustomText_customFont;
        public static int[] CustomText = {2130903410};
        public static int[] LinearLayoutMaxHeight = {2130903832};
        public static int LinearLayoutMaxHeight_maxHeight;
        public static int[] StrokedTextAttrs = {2130904149, 2130904150, 2130904161, 2130904162};
        public static int StrokedTextAttrs_textHintStrokeColor;
        public static int StrokedTextAttrs_textHintStrokeWidth = 1;
        public static int StrokedTextAttrs_textStrokeColor = 2;
        public static int StrokedTextAttrs_textStrokeWidth = 3;

        private styleable() {}
    }
}
