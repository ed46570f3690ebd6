/*
 * Parses a JSON response body into an instance of the given class with a fresh Gson.
 */
package com.fenmetix.libopensdk.api;

import com.google.gson.Gson;

public class AbstractHandler<T> implements ApiHandler {
    private Class<T> tClass;

    public AbstractHandler(Class<T> tClass) {
        this.tClass = tClass;
    }

    @Override
    public T handle(String body) {
        return new Gson().fromJson(body,tClass);
    }
}
