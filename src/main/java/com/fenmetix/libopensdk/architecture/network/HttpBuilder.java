/*
 * Wraps a Retrofit HttpService. The nested Builder collects the base URL, headers and an optional
 * OkHttp client, and build creates the service from them. doRequest picks the service method for a
 * style name, sends the merged headers with every call and queues the call asynchronously. Each
 * reply becomes either a body string on ICallback.onSuccess or an ApiError with a NetError code on
 * onFailure.
 */
package com.fenmetix.libopensdk.architecture.network;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 类说明：网络请求构造类
 */

public class HttpBuilder {
    private HttpService mHttpService;
    private Map<String, String> mHeaders = new HashMap<>();

    private HttpBuilder(Map<String, String> headers, HttpService httpService) {
        mHeaders.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        mHeaders.put("Connection", "close");
        mHeaders.put("Charset", "UTF-8");
        // Defaults are added first and builder headers after them, so a builder header with the
        // same key replaces a default.
        mHeaders.putAll(headers);

        this.mHttpService = httpService;
    }

    public void doGet(String endUrl,Map<String, Object> params, final ICallback callback){
        doRequest("get", endUrl, params, callback);
    }

    public void doPost(String endUrl,Map<String, Object> params, final ICallback callback){
        doRequest("post", endUrl, params, callback);
    }

    public void doDelete(String endUrl,Map<String, Object> params, final ICallback callback){
        doRequest("delete", endUrl, params, callback);
    }

    public void doPostJson(String endUrl,Map<String, Object> params, final ICallback callback){
        doRequest("post_json", endUrl, params, callback);
    }

    public void doRequest(String requestStyle, String endUrl,Map<String, Object> params, final ICallback callback){
        Call<ResponseBody> call;
        // Switching on a null style throws NullPointerException before any call is made; any
        // unmatched style falls back to post.
        switch (requestStyle) {
            case "get": {
                call = mHttpService.get(endUrl, params, mHeaders);
            }
            break;

            case "post": {
                call = mHttpService.post(endUrl, params, mHeaders);
            }
            break;

            case "delete": {
                call = mHttpService.delete(endUrl, params, mHeaders);
            }
            break;

            case "post_json": {
                // post_json serialises the params map into one JSON body instead of sending the
                // entries as separate fields.
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json"),
                        JSONUtil.objMapToJsonStr(params));
                call = mHttpService.postJson(endUrl, body, mHeaders);
            }
            break;

            default: {
                call = mHttpService.post(endUrl, params, mHeaders);
            }
            break;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Success means an HTTP status from 200 to 299. For 204 and 205 Retrofit gives
                    // a null body, which throws here and becomes PARSE_ERROR.
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        callback.onSuccess(result);
                    } else {
                        // Non-2xx replies pass the error body text as the message.
                        String errorMsg = response.errorBody().string();
                        callback.onFailure(new ApiError("fail", NetError.RESPONSE_ERROR, errorMsg));
                    }
                } catch (Exception e) {
                    // Any exception lands here, including one thrown by callback.onSuccess itself,
                    // so onFailure can follow an onSuccess that threw.
                    callback.onFailure(new ApiError("fail", NetError.PARSE_ERROR, e.toString()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection failures, timeouts and cancellation arrive here with no HTTP reply.
                callback.onFailure(new ApiError("fail", NetError.NETWORK_ERROR, t.toString()));
            }
        });
    }

    public static class Builder {
        private String baseUrl;
        private Map<String, String> headers = new HashMap<>();
        private HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        private OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        private OkHttpClient okHttpClient;
        private HttpService httpService;

        /**
         * Logging is added only when this is called. If client() supplies a client, that client is
         * used and this interceptor never takes effect.
         */
        public Builder isDebug(boolean isDebug) {
            if (isDebug) {
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            }

            okHttpClientBuilder.addInterceptor(logging);
            return this;
        }

        public Builder baseURL(String url) {
            this.baseUrl = url;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.okHttpClient = client;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder header(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public HttpBuilder build() {
            // Retrofit rejects a null base URL, or one whose path does not end in '/', by throwing
            // from build.
            httpService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient == null ? okHttpClientBuilder.build() : okHttpClient)
                    .build()
                    .create(HttpService.class);

            return new HttpBuilder(headers, httpService);
        }
    }
}
