package com.fenmetix.libsupersdk.manager.i;

public interface IHttpListener {
    /**
     * The response body, or null when every attempt failed.
     */
    void onResponse(String response);

    void onCancelled();
}
