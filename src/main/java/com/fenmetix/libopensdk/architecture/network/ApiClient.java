/*
 * Implements the repository's GET, POST and DELETE calls. Caller parameters are widened with app
 * and device fields, RSA-encrypted and sent as form fields q and v through a freshly built
 * HttpBuilder. Replies come back as strings, are checked for emptiness, parsed by the caller's
 * ApiHandler and then passed to the callback's onSuccess or onFail. Setup and encryption errors
 * thrown before sending are caught and reported as CONFIG_ERROR.
 */
package com.fenmetix.libopensdk.architecture.network;

import android.text.TextUtils;

import com.fenmetix.libopensdk.OpenSDKInst;
import com.fenmetix.libopensdk.api.ApiHandler;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.libopensdk.util.JSONUtil;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：网络接口封装
 */

public class ApiClient implements ResponseRepository {
    /**
     * Internal style keys, mapped in doRequest to the style names HttpBuilder accepts.
     */
    private static final String POST = "post";
    private static final String GET = "get";
    private static final String DEL = "del";

    @Override
    public void doPost(String urlPath, Map<String, Object> params, ConnectApi.Callback callback, ApiHandler handler) {
        doRequest(POST, urlPath, params, callback, handler);
    }

    @Override
    public void doGet(String urlPath, Map<String, Object> params, ConnectApi.Callback callback, ApiHandler handler) {
        doRequest(GET, urlPath, params, callback, handler);
    }

    @Override
    public void doDel(String urlPath, Map<String, Object> params, ConnectApi.Callback callback, ApiHandler handler) {
        doRequest(DEL, urlPath, params, callback, handler);
    }

    /**
     * HTTP请求
     *
     * @param requestStyle 请求方式，get、post 或 del
     * @param urlPath      请求路径
     * @param params       请求参数
     * @param callback     结果回调
     * @param handler      响应结果解析
     */
    public void doRequest(String requestStyle, String urlPath, Map<String, Object> params,
                          final ConnectApi.Callback callback, final ApiHandler handler) {
        try {
            // Every request gets a new builder, and so a new Retrofit service and OkHttp client.
            // An invalid base URL throws here and is handled by the catch below.
            HttpBuilder httpBuilder = new HttpBuilder
                    .Builder()
                    .baseURL(OpenSDKInst.INSTANCE.baseUrl())
                    .isDebug(false)
                    .header("Accept-Language", OpenSDKInst.INSTANCE.config().getLanguage())
                    .build();

            // Only the encrypted payload travels in q; v carries the grant app unencrypted.
            String reqData = generateReqData(params);
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("q", reqData);
            mapParams.put("v", OpenSDKInst.INSTANCE.grantApp());

            // Unknown styles fall back to post; a null style throws on the switch and is reported
            // as CONFIG_ERROR.
            String requestStyleReal = "post";
            switch (requestStyle) {
                case DEL:
                    requestStyleReal = "delete";
                    break;
                case GET:
                    requestStyleReal = "get";
                    break;
                case POST:
                    requestStyleReal = "post";
                    break;
                default:
                    break;
            }
            httpBuilder.doRequest(requestStyleReal, urlPath, mapParams, new ICallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d("响应：" + result);
                    // Runs inside HttpBuilder's try block, so an exception from the parser or the
                    // callback is reported as PARSE_ERROR.
                    handle(result, callback, handler);
                }

                @Override
                public void onFailure(ApiError error) {
                    LogUtil.d("异常：" + error.getErrorMsg());
                    callback.onFail(error);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Covers builder, encryption and switch failures, all thrown before the request is
            // queued.
            callback.onFail(new ApiError("fail", NetError.CONFIG_ERROR, ex.toString()));
        }
    }

    /**
     * 生成待请求数据
     */
    private String generateReqData(Map<String, Object> params) {
        // Copies the map so the added fields do not change the caller's map. A null map throws
        // here and ends up as CONFIG_ERROR.
        params = new HashMap<>(params);
        params.put("grant_app", OpenSDKInst.INSTANCE.grantApp());
        params.put("channel", OpenSDKInst.INSTANCE.channel());
        params.put("device_id", OpenSDKInst.INSTANCE.deviceId());
        params.put("device_model", OpenSDKInst.INSTANCE.deviceModel());
        // Millisecond timestamp as text, sent inside the encrypted payload.
        params.put("time", String.valueOf(System.currentTimeMillis()));

        LogUtil.d("请求：" + JSONUtil.objMapToJsonStr(params));

        // If encryption throws, nothing is sent and doRequest reports the failure.
        String ret = "";
        try {
            ret = RSAUtil.encryptByPublicKey(JSONUtil.objMapToJsonStr(params),
                    OpenSDKInst.INSTANCE.publicKey());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("Client sign encrypt error");
            throw new IllegalStateException("Client sign encrypt error", e);
        }

        return ret;
    }

    /**
     * 处理请求结果
     *
     * @param result   请求结果
     * @param callback 回调接口
     * @param handler  结果解析
     */
    private void handle(String result, ConnectApi.Callback callback, ApiHandler handler) {
        // Null or empty bodies fail with the default error without calling the parser.
        if (TextUtils.isEmpty(result)) {
            callback.onFail(ErrorUtil.INSTANCE.defaultError());
            return;
        }

        Object parsed = handler.handle(result);
        // A null parse result is treated as failure as well.
        if (null == parsed) {
            callback.onFail(ErrorUtil.INSTANCE.defaultError());
        } else {
            callback.onSuccess(parsed);
        }
    }
}
