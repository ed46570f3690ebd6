/*
 * Reads an int bind flag bit by bit. Bit 0 marks that a binding is asked for, bit 1 set means
 * mobile and clear means email, and a clear bit 2 marks it optional.
 */
package com.fenmetix.libopensdk.constant;

/**
 * 绑定协议的分桶的类型.
 */
public class BindType {


    /**
     * 是否绑定手机.
     */
    public static final int MOBILE = 1;

    public static final int EMAIL = 1;

    /**
     * 是否可选绑定.
     */
    public static final int OPTIONAL = 2;



    public static boolean isBindMobile(int bindType) {
        return isBind(bindType) && allow(bindType, MOBILE, 1);
    }

    public static boolean isBindEmail(int bindType) {
        return isBind(bindType) && allow(bindType, EMAIL, 0);
    }

    public static boolean isOptional(int bindType) {
        return allow(bindType, OPTIONAL, 0);
    }

    /**
     * Shift binds tighter than &, so this tests bit keyIdx. For example, 5 (binary 101) has bit 1
     * clear, so isBindEmail is true, and bit 2 set, so isOptional is false.
     */
    private static boolean allow(int bindType, int keyIdx, int keyValue) {
        return (bindType >> keyIdx & 1) == keyValue;
    }

    public static boolean isBind(int bindType) {
        return (bindType & 1) == 1;
    }




}
