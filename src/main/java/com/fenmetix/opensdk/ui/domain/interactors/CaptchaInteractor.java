/*
 * Requests a verification code for real-name authentication. requestCapcha adds the current user's
 * open_id and token to the caller's map, transforms it through OpenSDKUtil and posts it to the
 * querycode endpoint with a CaptchaHandler. The result comes back through the callback held in
 * mCallback: success with the Captcha only when its status is "ok", otherwise fail with an
 * ApiError. The post is started directly from requestCapcha rather than through execute(), so
 * run() has nothing to do.
 */
package com.fenmetix.opensdk.ui.domain.interactors;

import com.fenmetix.libopensdk.OpenSDKInstAdapter;
import com.fenmetix.libopensdk.api.CaptchaHandler;
import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractInteractor;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ConnectApi;
import com.fenmetix.libopensdk.architecture.network.ResponseRepository;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Captcha;
import com.fenmetix.libopensdk.model.OpenSDKUserInfo;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.libopensdk.util.OpenSDKUtil;

import java.util.Map;

/**
 * 实名认证：请求验证码
 */
@SuppressWarnings("unchecked")
public class CaptchaInteractor extends AbstractInteractor implements Interactor {
    /**
     * Replaced on each requestCapcha call and read only when a response arrives, so a second
     * request made before the first answers sends both results to the newer callback.
     */
    private Callback mCallback;
    private ResponseRepository responseRepository;

    public CaptchaInteractor(Executor executor, MainThread mainThread, ResponseRepository responseRepository) {
        super(executor, mainThread);
        this.responseRepository = responseRepository;
    }

    /**
     * A missing user fails at once with no network call; otherwise reqData is changed in place,
     * gaining open_id and token.
     */
    public void requestCapcha(Map reqData, Callback callback){
        OpenSDKUserInfo userInfo = OpenSDKInstAdapter.instance().getUserInfo();
        if (userInfo == null){
            callback.fail(ErrorUtil.INSTANCE.responseError("获取用户信息失败"));
            return;
        }
        reqData.put("open_id", userInfo.getOpenId());
        reqData.put("token", userInfo.getToken());
        Map realnameReqData = OpenSDKUtil.transform(reqData);
        mCallback = callback;
        doPost(realnameReqData);
    }

    @Override
    public void run() {

    }

    private void doPost(Map data){
        Map realnameReqData = OpenSDKUtil.transform(data);
        responseRepository.doPost("open/oauth/realname/querycode", realnameReqData, new ConnectApi.Callback<Captcha>() {
            @Override
            public void onSuccess(Captcha response) {
                if (response != null && response.getStatus().equals("ok")){
                    mCallback.success(response);
                } else {
                    // A null response falls back to a fixed message, while a non-ok response
                    // passes on the server's own error message.
                    String msg = response != null ? response.getErrorMsg() : "请求验证码失败";
                    ApiError error = ErrorUtil.INSTANCE.responseError(msg);
                    mCallback.fail(error);
                }
            }

            @Override
            public void onFail(ApiError e) {
                mCallback.fail(e);
            }
        }, new CaptchaHandler());
    }
}
