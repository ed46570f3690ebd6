/*
 * Maps each SDK outcome to a numeric code, grouped by tens: init 200x, login 201x, pay 202x,
 * native account actions 203x and binding results 204x.
 */
package com.fenmetix.libopensdk.constant

enum class ResultCode(val code: Int) {
    INIT_SUCCESS(2001),
    INIT_FAIL(2002),

    LOGIN_SUCCESS(2011),
    LOGIN_FAIL(2012),
    LOGIN_CANCEL(2013),
    LOGOUT(2014),
    SWITCH_ACCOUNT(2015),
    LOGIN(2016),

    PAY_SUCCESS(2021),
    PAY_FAIL(2022),
    PAY_CANCEL(2023),
    PAY_WAIT_CHECK(2024),
    PAYING(2025),

    NATIVE_LOGIN(2031),
    NATIVE_LOGOUT(2032),
    NATIVE_SWITCH_ACCOUNT(2033),

    NATIVE_BIND_SUCCESS(2041),
    NATIVE_BIND_CANCEL(2042),
    NATIVE_BIND_FAILED(2043),
}
