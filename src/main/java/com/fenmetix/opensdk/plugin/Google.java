/*
 * Runs Google sign-in off the SDK event bus. A create event reads the web client id from app
 * metadata and builds a sign-in client that asks for email and an ID token, together with the
 * presenter. A navigator event for the Google page starts the sign-in intent, using the page's
 * action code as the request code. When binding an account it signs out first. The matching
 * activity result is turned into an account task: success passes name, id, ID token and email to
 * loginSucceed, and an ApiException status code becomes a localized message for loginFailed. login
 * and onActivityResult use the client and presenter that onCreate builds, so the create event has
 * to come first.
 */
package com.fenmetix.opensdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor;
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl;
import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.bus.Subscribe;
import com.fenmetix.libopensdk.constant.TrackEventType;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.event.CreateEvent;
import com.fenmetix.libopensdk.event.LoginActivityResultEvent;
import com.fenmetix.libopensdk.event.NavigatorEvent;
import com.fenmetix.libopensdk.service.login.presenter.ThirdPartyLoginPresenter;
import com.fenmetix.libopensdk.service.login.presenter.impl.ThirdPartyLoginImpl;
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil;
import com.fenmetix.libopensdk.util.AndroidUtil;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.opensdk.google.R;
import com.fenmetix.opensdk.presenter.impl.GoogleLoginPresenterImpl;

/**
 *
 * GooglePlay
 */
public class Google extends ThirdPartyLoginImpl {

    /**
     * Built in onCreate only when the client id metadata is present; otherwise it keeps its
     * previous value, null at first.
     */
    private GoogleSignInClient googleSignInClient;
    private ThirdPartyLoginPresenter presenter;
    /**
     * Key passed to AndroidUtil.getAppMetaData to look up the server client id.
     */
    private static final String GOOGLE_WEB_CLIENT_ID = "GOOGLE_WEB_CLIENT_ID";

    public Google() {
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onCreate(CreateEvent event) {
        Context context = event.getContext();
        String server_client_id = AndroidUtil.getAppMetaData(context, GOOGLE_WEB_CLIENT_ID);
        // With no client id, neither the client nor the presenter is built.
        if (TextUtils.isEmpty(server_client_id)) {
            LogUtil.d("server_client_id is empty");
            return;
        }
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(server_client_id)
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, googleSignInOptions);
        presenter = new GoogleLoginPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance());
    }

    @Subscribe
    public void login(final NavigatorEvent event) {
        // Everything, including the analytics report and the isBindAccount update, is skipped for
        // other pages.
        if (event.getPageId() == UIPageType.GOOGLE) {
            AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_google);
            final Context context = event.getContext();
            // A missing key parses as false, which takes the path without sign-out.
            isBindAccount = Boolean.parseBoolean(event.getStrMap().get("isBindAccount"));
            if (context != null) {
                // When binding, sign-in starts only after sign-out completes. onComplete runs
                // whether or not sign-out succeeded, so a failed sign-out still leads to sign-in.
                if (isBindAccount) {
                    googleSignInClient.signOut().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            loginView = (ILoginView) event.getBridge();
                            // Without usable Play services, the login fails with the service
                            // unavailable message instead of starting the intent.
                            if( GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS ){
                                // The request code is the Google page's action code, which
                                // onActivityResult matches against.
                                Intent signInIntent = googleSignInClient.getSignInIntent();
                                ((Activity)context).startActivityForResult(signInIntent, UIPageType.GOOGLE.actionCode);
                            } else {
                                loginFailed(context.getString(R.string.opensdk_google_service_unavailable));
                            }
                        }
                    });

                } else {
                    // Same steps as the bind path, minus the sign-out.
                    loginView = (ILoginView) event.getBridge();
                    if( GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS ){
                        Intent signInIntent = googleSignInClient.getSignInIntent();
                        ((Activity)context).startActivityForResult(signInIntent, UIPageType.GOOGLE.actionCode);
                    } else {
                        loginFailed(context.getString(R.string.opensdk_google_service_unavailable));
                    }
                }
            }
        }
    }


    @Subscribe
    public void onActivityResult(LoginActivityResultEvent event) {
        int requestCode = event.getRequestCode();
        Intent data = event.getIntent();
        Context context = event.getContext();
        // The result code is not checked. A cancelled or failed sign-in shows up as an
        // ApiException when handleSignInResult reads the task.
        if( requestCode == UIPageType.GOOGLE.actionCode){
            Task<GoogleSignInAccount> googleSignInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(context, googleSignInTask);
        }
    }

    /**
     * Reads the finished sign-in task and reports exactly one outcome: success with the account,
     * or failure with a message.
     */
    private void handleSignInResult(Context context, Task<GoogleSignInAccount> completedTask) {
        try {
            // Passing ApiException.class makes the task's own ApiException be thrown, so its
            // status code can be mapped below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if(account == null){
                loginFailed(context.getString(R.string.opensdk_google_login_fail));
                return ;
            }
            // The six-argument form also passes the email requested in onCreate.
            loginSucceed(presenter, account.getDisplayName(), "Google", account.getId(), account.getIdToken(), account.getEmail());
        } catch (ApiException e) {
            String error="";
            // Several codes share a message: NETWORK_ERROR and TIMEOUT both use the network text,
            // and ERROR and CANCELED both use the generic failure text. A user cancel is reported
            // through loginFailed with the cancel text, not through loginCancel.
            switch (e.getStatusCode()) {
                case CommonStatusCodes.DEVELOPER_ERROR:
                    error = context.getString(R.string.opensdk_google_develop_error);
                    break;
                case CommonStatusCodes.INTERNAL_ERROR:
                    error = context.getString(R.string.opensdk_google_internal_error);
                    break;
                case CommonStatusCodes.INVALID_ACCOUNT:
                    error = context.getString(R.string.opensdk_google_invalid_account);
                    break;
                case CommonStatusCodes.NETWORK_ERROR:
                    error = context.getString(R.string.opensdk_google_network_error);
                    break;
                case CommonStatusCodes.TIMEOUT:
                    error = context.getString(R.string.opensdk_google_network_error);
                    break;
                case CommonStatusCodes.INTERRUPTED:
                    error = context.getString(R.string.opensdk_google_login_interrupted);
                    break;
                case CommonStatusCodes.API_NOT_CONNECTED:
                    error = context.getString(R.string.opensdk_google_api_error);
                    break;
                case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                    error = context.getString(R.string.opensdk_google_sign_in_cancel);
                    break;
                case CommonStatusCodes.ERROR:
                    error = context.getString(R.string.opensdk_google_login_fail);
                    break;
                case CommonStatusCodes.CANCELED:
                    error = context.getString(R.string.opensdk_google_login_fail);
                    break;
                default:
                    // Codes not listed above use the library's text for the status code.
                    error = GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode());
                    break;
            }
            // Logs the raw status code next to the mapped message, since several codes map to the
            // same text.
            LogUtil.d("GoogleLogin:failed code=" + e.getStatusCode() + "; msg: " + error);
            loginFailed(error);
        }
    }

}
