/*
 * Runs Facebook login off the SDK event bus. A navigator event for the Facebook page sets up a
 * callback manager and a presenter, registers a login callback and starts a login that asks for
 * email and public_profile. The outcome returns as a login activity result event, which is fed to
 * the callback manager; its callback then reports success, cancel or error through the inherited
 * login helpers. A destroy event clears the callback manager, so later results are not forwarded
 * until the next login creates a new one.
 */
package com.fenmetix.opensdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor;
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl;
import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.bus.Subscribe;
import com.fenmetix.libopensdk.constant.TrackEventType;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.event.LoginActivityDestroyEvent;
import com.fenmetix.libopensdk.event.LoginActivityResultEvent;
import com.fenmetix.libopensdk.event.NavigatorEvent;
import com.fenmetix.libopensdk.service.login.presenter.ThirdPartyLoginPresenter;
import com.fenmetix.libopensdk.service.login.presenter.impl.ThirdPartyLoginImpl;
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.opensdk.facebook.R;
import com.fenmetix.opensdk.presenter.impl.FacebookLoginPresenterImpl;

import java.util.Arrays;

/**
 * Facebook登录
 */

public class Facebook extends ThirdPartyLoginImpl {

    /**
     * Created on the first login and reused after that; set to null on destroy, which stops
     * onActivityResult from forwarding results.
     */
    private CallbackManager callbackManager;
    private ThirdPartyLoginPresenter presenter;

    public Facebook() {
        // Registering here lets the @Subscribe methods below receive bus events as soon as the
        // object exists.
        BusProvider.getInstance().register(this);
        //手动初始化Facebook SDK
        FacebookSdk.fullyInitialize();
    }

    @Subscribe
    public void login(NavigatorEvent event) {
        LogUtil.d(String.valueOf(event.getPageId().actionCode));
        final Context context = event.getContext();
        // Set before the page check, so every navigator event overwrites it, including events for
        // other pages; a missing key parses as false.
        isBindAccount = Boolean.parseBoolean(event.getStrMap().get("isBindAccount"));
        if (context != null && event.getPageId() == UIPageType.FACEBOOK) {
            AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_facebook);
            this.loginView = (ILoginView) event.getBridge();
            // Reused across logins so results always go to the same manager until a destroy event
            // clears it.
            if (callbackManager == null) {
                callbackManager =  CallbackManager.Factory.create();
            }

            // A new presenter is made for each login; the callback reads this field when the
            // result arrives, not when it is registered.
            presenter = new FacebookLoginPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance());

            // The callback fires only after onActivityResult below passes the activity result into
            // callbackManager.
            LoginManager.getInstance().registerCallback(
                    callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            AccessToken accessToken = loginResult.getAccessToken();
                            String token = accessToken.getToken(); //Token
                            String uId = accessToken.getUserId();
                            // Stays empty when no profile is loaded at the time the token arrives.
                            String name = "" ;
                            if(Profile.getCurrentProfile() != null){
                                name = Profile.getCurrentProfile().getName(); // 名称
                            }
                            loginSucceed(presenter, name, "Facebook", uId, token);
                        }

                        @Override
                        public void onCancel() {
                            loginCancel(context.getString(R.string.opensdk_facebook_sign_in_cancel));
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            LogUtil.e(exception);
                            loginFailed(exception.getMessage());
                        }
                    }
            );

            // The context must be an Activity or this cast throws.
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("email", "public_profile"));
        }
    }

    @Subscribe
    public void onDestroy(LoginActivityDestroyEvent event){
        callbackManager = null ;
    }


    @Subscribe
    public void onActivityResult (LoginActivityResultEvent event) {
        if (callbackManager != null) {
            try {
                // Any exception while handling the result is reported as a login failure with its
                // message.
                callbackManager.onActivityResult(event.getRequestCode(),event.getResultCode(), event.getIntent());
            } catch (Exception e){
                loginFailed(e.getMessage());
            }
        }
    }

}
