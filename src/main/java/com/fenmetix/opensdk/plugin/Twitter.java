/*
 * Runs Twitter login off the SDK event bus. A navigator event for the Twitter page creates a
 * presenter and asks it for a request token. When the token is present, the token is passed as the
 * "url" extra to TwitterLoginActivity, which starts with REQUEST_CODE; otherwise the login fails.
 * When that activity returns with the Twitter page's action code as its result code, the auth
 * token and verifier from the intent go to loginSucceed. Any other result code is reported as a
 * cancel.
 */
package com.fenmetix.opensdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor;
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl;
import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.bus.Subscribe;
import com.fenmetix.libopensdk.constant.DataKeys;
import com.fenmetix.libopensdk.constant.TrackEventType;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.event.LoginActivityResultEvent;
import com.fenmetix.libopensdk.event.NavigatorEvent;
import com.fenmetix.libopensdk.model.TwitterToken;
import com.fenmetix.libopensdk.service.login.presenter.impl.ThirdPartyLoginImpl;
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil;
import com.fenmetix.opensdk.presenter.TwitterLoginPresenter;
import com.fenmetix.opensdk.presenter.impl.TwitterLoginPresenterImpl;
import com.fenmetix.opensdk.twitter.R;
import com.fenmetix.opensdk.ui.TwitterLoginActivity;

public class Twitter extends ThirdPartyLoginImpl {

    /**
     * Request code for TwitterLoginActivity, matched in onActivityResult.
     */
    public final static int REQUEST_CODE = 1001;

    private TwitterLoginPresenter presenter;

    public Twitter() {
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void login(NavigatorEvent event) {
        final Context context = event.getContext();
        // Set before the page check, so navigator events for any page overwrite it; a missing key
        // parses as false.
        isBindAccount = Boolean.parseBoolean(event.getStrMap().get("isBindAccount"));
        if (context != null && event.getPageId() == UIPageType.TWITTER) {
            AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_twitter);
            loginView = (ILoginView) event.getBridge();
            presenter = new TwitterLoginPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance());
            // The activity starts only inside this callback, after the presenter has delivered a
            // token.
            presenter.requestToken(PLATFORM_VERSION, loginView, (TwitterToken token) -> {
                if (token.getToken() != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, TwitterLoginActivity.class);
                    intent.putExtra("url", token.getToken());
                    ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
                } else {
                    loginFailed(context.getString(R.string.opensdk_twitter_token_unavailable));
                }
            });

        }
    }

    @Subscribe
    public void onActivityResult(LoginActivityResultEvent event) {
        final int requestCode = event.getRequestCode();
        final int resultCode = event.getResultCode();
        final Context context = event.getContext();

        switch (requestCode) {
            case REQUEST_CODE: {
                // Success is signalled by a result code equal to the Twitter page's action code,
                // not by RESULT_OK.
                if (resultCode == UIPageType.TWITTER.actionCode){
                    Intent data = event.getIntent();
                    String token = data.getStringExtra(DataKeys.Twitter.AUTH_TOKEN);
                    String oauth_verifier = data.getStringExtra(DataKeys.Twitter.AUTH_VERIFIER);
                    // "Twitter" is passed as both the display name and the platform, followed by
                    // the auth token and verifier.
                    loginSucceed(presenter, "Twitter", "Twitter", token, oauth_verifier);
                } else {
                    loginCancel(context.getString(R.string.opensdk_twitter_sign_in_cancel));
                }
                break;
            }
        }

    }

}
