/*
 * Base class for login interactors that send OAuth requests through a ResponseRepository and turn
 * each reply into a success or failure on an Interactor callback. refreshToken sends a GET with
 * the stored user's open id and token. request sends a POST with caller-built parameters, and
 * reqCheckGuestLogin sends a POST to the client endpoint. The first two share responseOk, which
 * reports success either at once or through a Handler that is created in the constructor.
 */
package com.fenmetix.libopensdk.architecture.domain.interactors.base;

import android.os.Handler;

import com.fenmetix.libopensdk.api.AbstractHandler;
import com.fenmetix.libopensdk.api.UserHandler;
import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.network.ConnectApi;
import com.fenmetix.libopensdk.architecture.network.ResponseRepository;
import com.fenmetix.libopensdk.architecture.network.ServerError;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.GuestLoginStatus;
import com.fenmetix.libopensdk.model.LoginInfo;
import com.fenmetix.libopensdk.model.UserExtra;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.repository.dao.User;
import com.fenmetix.libopensdk.util.ErrorUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLoginInteractor extends AbstractInteractor {
    /**
     * 返回结果延迟时间
     */
    public static final int DELAY_TIME = 0;
    private ResponseRepository responseRepository;
    /**
     * Bound to the Looper of the thread that constructs the interactor; Android's no-argument
     * Handler constructor throws when that thread has no Looper.
     */
    private Handler handler;

    public AbstractLoginInteractor(Executor threadExecutor, MainThread mainThread, ResponseRepository responseRepository) {
        super(threadExecutor, mainThread);
        this.responseRepository = responseRepository;
        handler = new Handler();
    }

    @Override
    public void run() {

    }

    /**
     * 重新登录
     *
     * @param user
     * @param clientId
     * @param tempId
     * @param callback
     */
    protected void refreshToken(final User user, String clientId, final String tempId, final Interactor.Callback<UserResponse> callback) {
        // Feeds responseOk's elapsed-time check.
        final long startTime = System.currentTimeMillis();

        Map<String, Object> params = new HashMap();
        params.put("open_id", user.getOpenId());
        params.put("token", user.getToken());
        params.put("clientId", clientId);
        params.put("temp_id", tempId);//静默登录keyid获取

        responseRepository.doGet("open/oauth", params, new ConnectApi.Callback<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                // Status must equal "ok" exactly here, while request and reqCheckGuestLogin ignore
                // case.
                if ("ok".equals(response.getStatus())) {
                    // Tags the reply with the stored user's page id, not one supplied by the
                    // caller.
                    response.setPageId(user.getPageId());
                    LoginInfo login = response.getUser();
                    // When the server returns a user without extra data, an extra built from the
                    // stored user's name is filled in; a null user is left as it is.
                    if (null != login && null == login.getExtra()) {
                        UserExtra extra = new UserExtra(user.getName());
                        response.getUser().setExtra(extra);
                    }
                    responseOk(callback, response, startTime);
                } else {
                    // An expired-token code fails with the code's text as the error message; any
                    // other non-ok reply fails with the server's own message.
                    if (null != response.getErrorCode() && ServerError.TOKEN_EXPIRED.errorCode.equals(response.getErrorCode())) {
                        //token失效
                        callback.fail(ErrorUtil.INSTANCE.responseError(response.getErrorCode().toString()));
                    } else {
                        callback.fail(ErrorUtil.INSTANCE.responseError(response.getErrorMsg()));
                    }
                }
            }

            @Override
            public void onFail(ApiError errorInfo) {
                // Transport and parse failures from the repository are passed through unchanged.
                callback.fail(errorInfo);
            }
        }, new UserHandler());
    }

    /**
     * 第三方登录账号请求
     *
     * @param params
     * @param callback
     */
    protected void request(final UIPageType pageId, Map<String, Object> params, final Interactor.Callback<UserResponse> callback) {
        final long startTime = System.currentTimeMillis();
        // Same endpoint as refreshToken but sent as a POST with parameters built by the caller;
        // the caller's page id is set on any ok reply.
        responseRepository.doPost("open/oauth", params, new ConnectApi.Callback<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if ("ok".equalsIgnoreCase(response.getStatus())) {
                    response.setPageId(pageId);
                    responseOk(callback, response, startTime);
                } else {
                    callback.fail(ErrorUtil.INSTANCE.responseError(response.getErrorMsg()));
                }
            }

            @Override
            public void onFail(ApiError errorInfo) {
                callback.fail(errorInfo);
            }
        }, new UserHandler());
    }

    /**
     * 第三方游客登录账号请求
     *
     * @param params
     * @param callback
     */
    protected void reqCheckGuestLogin(final UIPageType pageId, Map<String, Object> params, final Interactor.Callback<GuestLoginStatus> callback) {
        // Uses a generic Gson handler for GuestLoginStatus and bypasses responseOk, so success is
        // reported directly, with no elapsed-time check.
        responseRepository.doPost("open/oauth/client", params, new ConnectApi.Callback<GuestLoginStatus>() {
            @Override
            public void onSuccess(GuestLoginStatus response) {
                if ("ok".equalsIgnoreCase(response.getStatus())) {
                    callback.success(response);
                } else {
                    // A non-ok status fails without carrying any message from the reply.
                    callback.fail(ErrorUtil.INSTANCE.responseError(""));
                }
            }

            @Override
            public void onFail(ApiError errorInfo) {
                callback.fail(errorInfo);
            }
        }, new AbstractHandler<>(GuestLoginStatus.class));
    }

    /**
     * Elapsed time is normally zero or positive, so success is delivered at once on the calling
     * thread. It is negative only if the wall clock moved back during the request. In that case
     * success is posted to the Handler after DELAY_TIME minus the elapsed time, e.g. elapsed -40
     * ms with DELAY_TIME 0 gives a 40 ms delay.
     */
    private void responseOk(final Interactor.Callback<UserResponse> callback, final UserResponse userResponse, long startTime) {
        long responseTime = System.currentTimeMillis() - startTime;
        if (responseTime >= 0) {
            callback.success(userResponse);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.success(userResponse);
                }
            }, DELAY_TIME - responseTime);
        }
    }
}
