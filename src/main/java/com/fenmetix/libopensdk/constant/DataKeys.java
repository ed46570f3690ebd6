/*
 * Groups string constants and a few int codes into nested holder classes by topic, such as
 * real-name checks, activation, login channels, captcha, payment, device and common request
 * fields. The classes hold only constants and no behaviour. Several groups reuse the same string,
 * so one value can be reached under more than one name.
 */
package com.fenmetix.libopensdk.constant;

/**
 * All members are compile-time constants, which javac copies into every class that reads them.
 * Changing a value here takes effect in those classes only after they are recompiled.
 */
public class DataKeys {
    public static final String STATUS = "status";
    public static final String OK = "ok";
    public static final String FAIL = "fail";
    public static final String JSON_DATA = "jsonData";


    /**
     * 0=closed，1=open, 2=success.
     */
    public static class RealName {
        public static final int REAL_NAME_CLOSE = 0;
        /**
         * OPEN and SUCCESS are offsets from CLOSE rather than literals. Moving CLOSE to 10 would
         * make them 11 and 12, keeping the three codes consecutive.
         */
        public static final int REAL_NAME_OPEN = REAL_NAME_CLOSE + 1;
        public static final int REAL_NAME_SUCCESS = REAL_NAME_CLOSE + 2;
        public static final String IS_REAL = "is_real";
        public static final String REALNAME = "real_name";
        /**
         * 未实名认证.
         */
        public static final String NEED_MOBILE = "need_mobile";
        /**
         * The value carries a "realname_" prefix that the constant name lacks.
         */
        public static final String FORCE = "realname_force";
        public static final String REALNAME_URL = "realname_url";
        public static final String CARD_NUMBER = "card_number";
        public static final String CARD_TYPE = "card_type";
        public static final String CLOSE_AND_LOGIN_SUCCESS = "close_and_login_success";
        /**
         * These two values are camel case and mixed case, unlike the snake_case keys above. A
         * snake_case spelling such as "id_card" will not match them under equals.
         */
        public static final String REAL_NAME_VN = "realNameVn";
        public static final String ID_CARD = "IDCard";
    }

    public static class Activation {

        /**
         * INFO and ENABLE share the "activation_code_" prefix, while the remaining keys are bare
         * words.
         */
        public static final String INFO = "activation_code_status";

        public static final String ENABLE = "activation_code_enable";
        public static final String AFFECT = "affect";
        public static final String AUTH = "auth";
        public static final String PAY = "pay";
        public static final String DEVICE = "device";
        public static final String CODE = "code";
        public static final String BIND_ID = "bind_id";
        public static final String BIND_TYPE = "bind_type";
        public static final String GROUP = "group_name";
        /**
         * Unlike its lowercase neighbours, this value is capitalised, in the same style as the
         * AuthType values.
         */
        public static final String LOGIN = "Login";
    }

    public static class Guest {
        /**
         * Same string as Common.GUEST_TEMP_ID, so both names address one key.
         */
        public static final String TEMP_ID = "temp_id";

    }

    public static class Twitter {
        /**
         * These are the standard OAuth 1.0a parameter names for the request token and its
         * verifier.
         */
        public static final String AUTH_TOKEN = "oauth_token";
        public static final String AUTH_VERIFIER = "oauth_verifier";
    }

    public static class Email {
        public static final String BIND = "check_bind_mail";
        /**
         * The values differ from the constant names: ACCOUNT is "username" and CAPTCHA is "mail".
         */
        public static final String ACCOUNT = "username";
        public static final String TARGET = "email_login";
        public static final String CAPTCHA = "mail";
        /**
         * "security" is also the value of Captcha.SECURITY and Dynamic.SECURITY.
         */
        public static final String SECURITY = "security";
    }

    public static class Captcha {
        public static final String TARGET = "target";
        public static final String SECURITY = "security";
        /**
         * TARGET_ID has the same value as Dynamic.TARGET_ID.
         */
        public static final String TARGET_ID = "target_id";
    }

    public static class CaptchaInfo {

        public static final String INTERVAL = "interval";// 单位秒
        /**
         * CAPTCHA here is "captcha", while Email.CAPTCHA is "mail", so the two captcha keys are
         * not interchangeable.
         */
        public static final String CAPTCHA = "captcha";// 验证码

    }

    public static class Mobile {
        public static final String COUNTRY = "country";
        public static final String CONTRACT_CHECKED = "contract_checked";
        public static final String PASSWORD = "password";
        /**
         * PHONE_NUMBER has the same value as Dynamic.MOBILE, and BACK_BUTTON below equals
         * UI.BACK_BUTTON.
         */
        public static final String PHONE_NUMBER = "mobile";
        public static final String BACK_BUTTON = "back_button";
    }

    public static class Dynamic {
        /**
         * TARGET, REGISTER and BINDING all start with "mobile_", and only the suffix tells them
         * apart.
         */
        public static final String TARGET = "mobile_login";
        public static final String TARGET_ID = "target_id";
        public static final String MOBILE = "mobile";
        public static final String SECURITY = "security";
        public static final String REGISTER = "mobile_register";
        public static final String BINDING = "mobile_binding";

    }

    public static class UI {
        //0表示长，1表示短
        public static final int LONG = 0;
        public static final int SHORT = 1;

        /**
         * These keys are strings, while LONG and SHORT above are ints, so the two kinds of member
         * in this group serve different lookups.
         */
        public static final String CLOSE_BUTTON = "close_button";
        public static final String BACK_BUTTON = "back_button";
    }

    public static class Error {
        public static final String ERROR = "error";
        public static final String ERROR_NO = "error_no";
        public static final String ERROR_MSG = "error_msg";
    }

    public static class AuthType {
        /**
         * Except ACCOUNT, each value here matches an actionName in UIPageType, so
         * UIPageType.getPageTypeByName resolves it. For example, DYNAMIC ("Dynamic") resolves to
         * MOBILE_CODE and ACCOUNT resolves to null.
         */
        public static final String EMAIL_CODE = "EmailCode";
        public static final String FACEBOOK = "Facebook";
        public static final String GOOGLE = "Google";
        public static final String LINE = "Line";
        public static final String TWITTER = "Twitter";
        public static final String VK = "VK";
        public static final String HUAWEI = "HuaWei";
        public static final String GUEST = "Guest";
        public static final String ACCOUNT = "Account";
        public static final String DYNAMIC = "Dynamic";
        public static final String PLAY_GAMES = "PlayGames";
    }

    public static class Bind {

        /**
         * Camel-case values, unlike the snake_case User keys that follow.
         */
        public static final String BIND_ACCOUNT = "isBindAccount";
        public static final String BIND_MESSAGE = "bindMessage";
        public static final String BIND_STATUS = "bindStatus";

    }

    public static class User {
        public static final String ACCESS_TOKEN = "access_token";
        public static final String USER_EXTRA = "user_extra";
        public static final String NICK_NAME = "nickname";
        public static final String ROLE_INFO = "role_info";
        public static final String BIND_ACCOUNTS = "bind_accounts";
        public static final String USER_ID = "user_id";
        public static final String OPEN_ID = "open_id";
        /**
         * Same string as Common.PLATFORM_UID.
         */
        public static final String PLATFORM_UID = "platform_uid";
        public static final String TOKEN = "token";
        public static final String OAUTH_TYPE = "oauth_type";
        public static final String IS_MOBILE = "is_mobile";
        /**
         * USER_CENTER_PAGE is the one upper-case value in this group. CONTRACT is "#/", not a word
         * key.
         */
        public static final String USER_CENTER_PAGE = "USER_CENTER_PAGE";
        public static final String PAGE = "page";
        public static final String INFO = "info";
        public static final String HOME = "home";
        public static final String CONTRACT = "#/";
    }

    public static class Action {
        public static final String ADD = "add";
        public static final String SWITCH = "switch";
    }

    public static class Device {
        /**
         * ANDROID is a value to send, while the other three are snake_case key names.
         */
        public static final String ANDROID = "Android";
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_MODEL = "device_model";
        public static final String DEVICE_TYPE = "device_type";
    }

    public static class Contract {
        public static final String CHECK_STATUS = "check_status";
    }

    public static class Payment {
        /**
         * ORDER_ID's value is the bare "id", not "order_id".
         */
        public static final String ORDER_ID = "id";
        /**
         * Channel names use mixed case such as "PayPal" and "LanlaTia". equals is case-sensitive,
         * so they differ from the lowercase forms further down.
         */
        public static final String GOOGLE_PLAY = "GooglePlay";
        public static final String XSOLLA = "Xsolla";
        public static final String WORLDPAY = "WorldPay";
        public static final String PAYPAL = "PayPal";
        public static final String EBANX = "Ebanx";
        public static final String CODA = "Coda";
        public static final String ALIPAYOVERSEA = "AliPayOversea";
        public static final String PAY_UI_TYPE = "pay_ui_type";
        /**
         * LANLATIA is "LanlaTia", while the lowercase lanlatia below is "lanlatia", so the two do
         * not compare equal.
         */
        public static final String LANLATIA= "LanlaTia";
        public static final String NOTIFY_URL = "notify_url";
        public static final String PRODUCT_ID =  "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_AMOUNT = "product_amount";
        public static final String UID = "uid";
        public static final String CURRENCY = "currency";
        public static final String APP_DATA = "app_data";
        public static final String ORDER_INFO = "order_info";
        public static final String MYCARD = "MyCard";
        
        //international
        public static final String googlePay = "googlePay";
        /**
         * paypal, lanlatia and xsolla differ in case from PAYPAL, LANLATIA and XSOLLA above.
         * ebanx, coda and alipayoversea hold exactly the same strings as EBANX, CODA and
         * ALIPAYOVERSEA.
         */
        public static final String paypal = "paypal";
        public static final String visa = "visa";
        public static final String jcb = "jcb";
        public static final String amazonPay = "amazonPay";
        public static final String qiwi = "qiwi";
        public static final String paysafeCrard = "paysafeCrard";
        public static final String lanlatia = "lanlatia";
        public static final String xsolla = "xsolla";
        public static final String ebanx = "Ebanx";
        public static final String coda = "Coda";
        public static final String alipayoversea = "AliPayOversea";
    }

    public static class Common {
        /**
         * PLATFORM_UID and GUEST_TEMP_ID repeat User.PLATFORM_UID and Guest.TEMP_ID.
         */
        public static final String PLATFORM_UID = "platform_uid";
        public static final String GUEST_TEMP_ID = "temp_id";
        public static final String PLATFORM = "platform";
        public static final String PLATFORM_VERSION = "platform_version";
        public static final String CHANNEL = "channel";
        public static final String VERSION = "version";
        public static final String SIGN = "sign";
        public static final String GRANT_APP = "grant_app";
        /**
         * The entries from SILENT_LOGIN down are camel case, while the ones above are snake_case.
         */
        public static final String SILENT_LOGIN = "silentLogin";
        public static final String SUPER_LOGIN = "isSuperLogin";
        public static final String SWITCH_ACCOUNT = "switchAccount";
        public static final String AUTO_GUEST_MODE = "autoGuestMode";
        public static final String AUTO_GUEST_FALLBACK = "autoGuestFallback";
        public static final String CLIENT_ID = "clientId";

    }

}
