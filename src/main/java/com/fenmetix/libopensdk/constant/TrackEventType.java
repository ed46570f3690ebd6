package com.fenmetix.libopensdk.constant;

/**
 * Numbers are grouped: 120xxx for initialisation, 210xxx for login and guest binding, and 359xxx
 * for payment and activation. No lookup map is built, so nothing rejects a repeated number.
 */
public enum TrackEventType {

    /**
     * sdk初始化.
     */
    supersdk_init_success(120002),

    /**
     * opensdk初始化之前.
     */
    opensdk_init_start(120004),

    /**
     * opensdk初始化成功.
     */
    opensdk_init_success(120006),

    /**
     * opensdk初始化失败.
     */
    opensdk_init_failed(120008),

    /**
     * 用户点击快速注册按钮.
     */
    opensdk_login(210010),

    /**
     * 用户点击快捷登录按钮.
     */
    opensdk_login_quick(210012),

    /**
     * 用户点击游客登录按钮.
     */
    opensdk_login_guest(210014),

    /**
     * 用户点击Facebook登录按钮.
     */
    opensdk_login_facebook(210016),

    /**
     * 用户点击Google登录按钮.
     */
    opensdk_login_google(210018),

    /**
     * 用户点击Email登录按钮.
     */
    opensdk_login_email(210020),

    /**
     * 用户点击Line登录按钮（跳转浏览器）.
     */
    opensdk_login_line(210022),

    /**
     * 用户点击Twitter登录按钮（跳转浏览器）.
     */
    opensdk_login_twitter(210024),

    /**
     * 用户点击VK登录按钮（跳转浏览器）.
     */
    opensdk_login_vk(210026),

    /**
     * 用户点击邮箱登录界面的“下一步”按钮.
     */
    opensdk_login_email_next(210030),

    /**
     * 用户点击邮箱验证码登录界面的“获取验证码”按钮.
     */
    opensdk_login_email_code(210032),

    /**
     * 邮箱验证码登录successful.
     */
    opensdk_login_email_code_success(210034),

    /**
     * 邮箱验证码登录failed.
     */
    opensdk_login_email_code_failed(210036),

    /**
     * 用户点击邮箱登录验证码界面的“确定”按钮.
     */
    opensdk_login_email_confirm(210038),

    /**
     * 用户点击玩家验证按钮.
     */
    opensdk_player_verify(210040),

    /**
     * 账号登录成功.
     */
    opensdk_login_success(210050),

    /**
     * 账号登录失败.
     */
    opensdk_login_failed(210052),

    /**
     * 用户点击返回并取消账号登录.
     */
    opensdk_login_cancle(210054),

    /**
     * 用户主动切换账号.
     */
    opensdk_logout(210056),

    /**
     * 游客账号点击绑定账号或创建账号successful.
     */
    guest_bind_success(210060),

    /**
     * 游客账号点击继续游戏.
     */
    guest_bind_cancle(210062),

    /**
     * 游客账号绑定failed.
     */
    guest_bind_failed(210064),

    /**
     * 登录中切换账号.
     */
    loging_in_switch(210068),

    /**
     * 点击购买并创建定单.
     */
    opensdk_pay_create(359100),

    /**
     * 创建定单成功.
     */
    opensdk_pay_created(359200),

    /**
     * Google支付成功.
     */
    opensdk_pay_google(359210),

    /**
     * xsolla 支付
     **/
    opensdk_pay_xsolla(359220),

    /**
     * worldpay 支付
     */
    opensdk_pay_worldpay(359230),

    /**
     * paypal 支付
     */
    opensdk_pay_paypal(359240),

    /**
     * Continues the step of 10 after paypal. 359280 and 359290 are unused before the payment
     * result events that start at 359300.
     */
    opensdk_pay_ebanx(359250),

    opensdk_pay_alipayoversea(359260),

    opensdk_pay_coda(359270),

    /**
     * 支付成功。
     */
    opensdk_pay_check(359300),

    /**
     * 用户取消购买.
     */
    opensdk_pay_cancel(359310),

    /**
     * 支付失败.
     */
    opensdk_pay_failed(359320),

    /**
     * Follows the payment result events at 359300 to 359320. Activation takes 359400 and lanlatia
     * payment takes 359410, outside the 3592xx block of payment channels.
     */
    opensdk_pay_google_order_lost(359330),

    /**
     * 激活.
     */
    opensdk_active(359400),

    /**
     * 空中云汇支付
     */
    opensdk_pay_lanlatia(359410);



    TrackEventType(int eventNo) {
        this.eventNo = eventNo;
    }

    public int eventNo;

}
