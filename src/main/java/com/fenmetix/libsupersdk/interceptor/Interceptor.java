package com.fenmetix.libsupersdk.interceptor;

/**
 * Handles a server answer; returns true when it is handled, false to let the default one run.
 */
public interface Interceptor<T> {
    boolean intercept(T t);
}
