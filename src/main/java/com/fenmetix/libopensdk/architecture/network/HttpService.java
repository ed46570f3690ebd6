/*
 * Declares the Retrofit calls the network layer makes: GET with query parameters, form-encoded
 * POST and DELETE, and a POST with a body built by the caller, each taking its own headers.
 */
package com.fenmetix.libopensdk.architecture.network;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit requests relative to the base URL; every answer is read as the raw body.
 */
public interface HttpService {
    /**
     * With encoded set to true, a multi-segment path such as "open/pay/order" keeps its slashes
     * instead of having them escaped, so one template serves every backend path.
     */
    @GET("{endUrl}")
    Call<ResponseBody> get(@Path(value = "endUrl", encoded = true) String endUrl,
                           @QueryMap Map<String, Object> params,
                           @HeaderMap Map<String, String> headers);

    /**
     * Each map entry becomes a form field of the request body.
     */
    @FormUrlEncoded
    @POST("{endUrl}")
    Call<ResponseBody> post(@Path(value = "endUrl", encoded = true) String endUrl,
                            @FieldMap Map<String, Object> params,
                            @HeaderMap Map<String, String> headers);

    /**
     * Retrofit's plain DELETE annotation allows no body, so the generic HTTP annotation with
     * hasBody set is used to send form fields.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "{endUrl}", hasBody = true)
    Call<ResponseBody> delete(@Path(value = "endUrl", encoded = true) String endUrl,
                              @FieldMap Map<String, Object> params,
                              @HeaderMap Map<String, String> headers);

    /**
     * Not form-encoded: the caller's RequestBody sets the content and its type.
     */
    @POST("{endUrl}")
    Call<ResponseBody> postJson(@Path(value = "endUrl", encoded = true) String endUrl,
                                @Body RequestBody body,
                                @HeaderMap Map<String, String> headers);
}
