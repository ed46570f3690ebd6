/*
 * Routes the outcome of a third-party sign-in either into an account-binding flow or into a normal
 * login. When the private isBindAccount() check holds, results become BindEvent objects posted on
 * the shared bus. Otherwise success goes to the presenter's loginCheck, and cancel or failure goes
 * to loginView. Callers set the public isBindAccount and loginView fields before any callback,
 * since those two fields alone pick the branch.
 */
package com.fenmetix.libopensdk.service.login.presenter.impl;

import android.text.TextUtils;

import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.constant.TrackEventType;
import com.fenmetix.libopensdk.event.BindEvent;
import com.fenmetix.libopensdk.service.login.presenter.ThirdPartyLoginPresenter;
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.libopensdk.util.LogUtil;

public class ThirdPartyLoginImpl {

    /**
     * Only counts when loginView is null; with a view attached, results always take the login
     * path.
     */
    public boolean isBindAccount;
    public ILoginView loginView;
    public static final String PLATFORM_VERSION = "1.0";

    /**
     * Delegates with a null userExtra, so no user_extra key is written when binding.
     */
    public void loginSucceed(ThirdPartyLoginPresenter thirdPartyLoginPresent, String nickName, String authType, String uid,
                             String token) {
        loginSucceed(thirdPartyLoginPresent, nickName,authType,uid,token,null);
    }

    public void loginSucceed(ThirdPartyLoginPresenter thirdPartyLoginPresent, String nickName, String authType,
                             String uid, String token, String userExtra) {
        //绑定账号
        if (isBindAccount()){
            // The uid ends up under "platform_uid" and the token under "access_token".
            bindSuccess(authType,uid,token,userExtra);
        }else {
            String displayName = nickName;
            // TextUtils.isEmpty covers both null and "", so a sign-in with nickName null and uid
            // "123" is shown as "123".
            if (TextUtils.isEmpty(nickName)){
                displayName = uid;
            }
            thirdPartyLoginPresent.loginCheck(displayName,uid,token, PLATFORM_VERSION, loginView,userExtra);
        }
    }

    public void loginCancel(String message) {
        if (isBindAccount()){
            bindFail(message);
        }else{
            // Outside bind mode a null view means the cancel is dropped with no event.
            if (loginView != null){
                loginView.onLoginCancel();
            }
        }
    }

    public void loginFailed(String errorMessage) {
        if (isBindAccount()){
            bindFail(errorMessage);
        }else{
            if (loginView != null){
                loginView.onLoginFail(ErrorUtil.INSTANCE.responseError(errorMessage));
            }
        }

    }

    private void bindSuccess(String oauthType, String uid, String token, String userExtra) {
        BindEvent bindSuccess = new BindEvent();
        bindSuccess.setData("oauth_type",oauthType);
        bindSuccess.setData("platform_version",PLATFORM_VERSION);
        bindSuccess.setData("platform_uid",uid);
        bindSuccess.setData("access_token",token);
        if (userExtra != null){
            bindSuccess.setData("user_extra",userExtra);
        }
        BusProvider.getInstance().post(bindSuccess);
    }

    private void bindFail(String errorMessage) {
        BindEvent bindError = new BindEvent();
        // oauth_type is blanked and the message goes under bindMessage. Cancel and failure both
        // end up here, are logged, and are reported as guest_bind_failed.
        bindError.setData("oauth_type","");
        bindError.setData("bindMessage",errorMessage);
        LogUtil.d("三方取消绑定:"+errorMessage);
        AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.guest_bind_failed,"",errorMessage);
        BusProvider.getInstance().post(bindError);
    }

    private boolean isBindAccount() {
        return loginView == null && isBindAccount;
    }

}
