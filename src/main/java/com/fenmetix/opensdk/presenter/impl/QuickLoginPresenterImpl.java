/*
 * Logs in a saved user and reports each outcome to the login view. The constructor builds an
 * interactor that shares the presenter's executor and main thread. login rejects a null user,
 * checks the SDK configuration, and shows a waiting state with a display name. It then passes the
 * user, a device id and a stored guest temp id to the interactor. The interactor's callback ends
 * the wait with success or failure.
 */
package com.fenmetix.opensdk.presenter.impl;

import android.content.Context;

import com.fenmetix.libopensdk.OpenSDKInst;
import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ApiClient;
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter;
import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.repository.dao.User;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.libopensdk.util.OpenSDKUtil;
import com.fenmetix.libopensdk.util.SharedPrefsUtil;
import com.fenmetix.opensdk.domain.QuickLoginInteractor;
import com.fenmetix.opensdk.domain.impl.QuickLoginInteractorImpl;
import com.fenmetix.opensdk.presenter.QuickLoginPresenter;
import com.fenmetix.opensdk.quicklogin.R;

/**
 * 类  用   途：快速登录的登录逻辑调用
 */

public class QuickLoginPresenterImpl extends AbstractPresenter implements QuickLoginPresenter {

    private final QuickLoginInteractor quickLoginInteractor;

    /**
     * Receives every result of login: the early failures and the interactor's callback.
     */
    private final ILoginView mainView;

    public QuickLoginPresenterImpl(Executor executor, MainThread mainThread, ILoginView mainView) {
        super(executor, mainThread);
        this.mainView = mainView;
        quickLoginInteractor = new QuickLoginInteractorImpl(executor, mainThread, new ApiClient());
    }

    @Override
    public void login(Context context, User user) {

        // A null user fails at once, with no network call and no waiting state.
        if (user == null) {
            mainView.onLoginFail(ErrorUtil.INSTANCE.responseError(context.getString(R.string.opensdk_go_all_page)));
            return;
        }

        /*
         * 检查OpenSDK是否已配置，获取配置失败时按网络超时处理
         */
        try {
            // Any exception while reading the configuration is reported as a network timeout. The
            // method returns before onLoginWaiting, so the view never enters the waiting state.
            OpenSDKInst.INSTANCE.config();
        } catch (Exception e) {
            mainView.onLoginFail(ErrorUtil.INSTANCE.responseError(context.getString(R.string.opensdk_network_timeout)));
            return;
        }

        String pageUserName = user.getName();
        // 游客用户显示格式化后的昵称
        if (user.getPageId() == UIPageType.GUEST) {
            // Only guest users get their name put into the nickname template; other page types
            // show the raw name.
            pageUserName = String.format(context.getString(R.string.opensdk_quick_nickname), pageUserName);
        }
        // An empty string is passed on when no guest temp id is stored.
        String tempId = SharedPrefsUtil.getString(context, "guest_user_info", "temp_id", "");

        mainView.onLoginWaiting(pageUserName);

        String uniqueId = OpenSDKUtil.getUniqueClientId(context);
        quickLoginInteractor.login(user, uniqueId, tempId, new Interactor.Callback<UserResponse>() {
            @Override
            public void success(UserResponse result) {
                mainView.onLoginSuccess(result);
            }

            @Override
            public void fail(ApiError error) {
                mainView.onLoginFail(error);
            }
        });
    }


}
