/*
 * Submits the real-name confirmation. realnameConfirm adds the current user's open_id and token to
 * the form map, stores the transformed map and calls execute(). run() then posts that stored map
 * to the confirm endpoint with a UserHandler. The callback fixed at construction receives success
 * with the string "ok" when the response status is "ok", or fail with an ApiError otherwise.
 */
package com.fenmetix.opensdk.ui.domain.interactors;

import com.fenmetix.libopensdk.OpenSDKInstAdapter;
import com.fenmetix.libopensdk.api.UserHandler;
import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractInteractor;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ConnectApi;
import com.fenmetix.libopensdk.architecture.network.ResponseRepository;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.OpenSDKUserInfo;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.libopensdk.util.OpenSDKUtil;

import java.util.Map;

/**
 * 实名认证
 */
@SuppressWarnings("unchecked")
public class RealNameInteractor extends AbstractInteractor implements Interactor {
    private Callback mCallback;
    /**
     * Set by realnameConfirm before execute() and read by goRealname, so run() only has a request
     * to send after realnameConfirm has filled it.
     */
    private Map<String, Object> reqData;
    private ResponseRepository responseRepository;

    public RealNameInteractor(Executor executor, MainThread mainThread, Callback callback,
                              ResponseRepository responseRepository) {
        super(executor, mainThread);
        mCallback = callback;
        this.responseRepository = responseRepository;
    }

    public void realnameConfirm(Map<String, Object> reqData){
        OpenSDKUserInfo userInfo = OpenSDKInstAdapter.instance().getUserInfo();
        // Without a logged-in user the callback fails at once, and neither reqData nor execute()
        // is touched.
        if (userInfo == null){
            mCallback.fail(ErrorUtil.INSTANCE.responseError("获取用户信息失败"));
            return;
        }
        reqData.put("open_id", userInfo.getOpenId());
        reqData.put("token", userInfo.getToken());
        this.reqData = OpenSDKUtil.transform(reqData);
        execute();
    }

    @Override
    public void run() {
        goRealname();
    }

    private void goRealname(){
        responseRepository.doPost("open/oauth/realname/confirm", reqData, new ConnectApi.Callback<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if (response != null && response.getStatus().equals("ok")){
                    // Only the literal "ok" reaches the callback; the UserResponse itself is not
                    // passed on.
                    mCallback.success("ok");
                } else {
                    // A null response falls back to a fixed message, while a non-ok response uses
                    // the server's error message.
                    String msg = response != null ? response.getErrorMsg() : "实名认证失败";
                    ApiError error = ErrorUtil.INSTANCE.responseError(msg);
                    mCallback.fail(error);
                }
            }

            @Override
            public void onFail(ApiError e) {
                mCallback.fail(e);
            }
        }, new UserHandler());
    }
}
