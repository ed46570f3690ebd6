package com.fenmetix.libopensdk.architecture.network;

import com.fenmetix.libopensdk.model.ApiError;

/**
 * Backend call results.
 */
public interface ConnectApi {

    /**
     * The parsed answer of a request, or why it failed.
     */
    interface Callback<T> {
        void onSuccess(T result);

        void onFail(ApiError error);
    }
}
