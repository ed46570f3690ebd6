package com.fenmetix.libopensdk.constant;

import android.util.SparseArray;

/**
 * 请求回调跳转码.
 */
public enum  ApiType {

    /**
     * Google Pay 支付.
     */
    GOOGLE_PAY(2001),

    /**
     * 快捷登录.
     */
    DEFAULT_LOGIN(2002),

    /**
     * MyCard 支付.
     */
    MY_CARD(2003),

    /**
     * GUEST 绑定账号.
     */
    GUEST_BIND(2004),

    /**
     * PayPal 支付.
     */
    PAY_PAL(2005),

    /**
     * Xsolla 支付.
     */
    XSOLLA(2006),

    /**
     * WorldPay 支付.
     */
    WORLDPAY(2007),

    /**
     * Ebanx 支付.
     */
    EBANX(2008),

    /**
     * Coda 支付.
     */
    CODA(2009),

    /**
     * 支付宝国际支付.
     */
    ALIPAYOVERSEA(2010),

    /**
     * 空中云汇支付.
     */
    LANLATIA(2011);

    public final int actionCode;

    /**
     * Filled once at class load. A repeated actionCode would replace the earlier entry, so codes
     * must stay unique.
     */
    private static SparseArray<ApiType> map = new SparseArray<>();
    static {
        for (ApiType type : ApiType.values()) {
            map.put(type.actionCode, type);
        }
    }

    ApiType(int actionCode) {
        this.actionCode = actionCode;
    }

    /**
     * Overloads the built-in valueOf(String). Returns null for an unlisted code such as 2012.
     */
    public static ApiType valueOf(int actionCode) {
        return map.get(actionCode);
    }

}
