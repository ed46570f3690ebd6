package com.fenmetix.libopensdk.architecture.network;

import com.fenmetix.libopensdk.api.ApiHandler;

import java.util.Map;

/**
 * Sends a request to the backend path and reports the handler's parse of the answer.
 */
public interface ResponseRepository {
    void doPost(String urlPath, Map<String, Object> params, ConnectApi.Callback callback, ApiHandler handler);

    void doGet(String urlPath, Map<String, Object> params, ConnectApi.Callback callback, ApiHandler handler);

    void doDel(String urlPath, Map<String, Object> params, ConnectApi.Callback callback, ApiHandler handler);
}
