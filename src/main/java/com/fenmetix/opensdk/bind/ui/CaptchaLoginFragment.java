/*
 * Second page of the email binding flow: it takes the address from EMAIL_KEY, asks
 * LoginPresenterImpl for a code as soon as it opens, and runs a countdown on the resend label from
 * the interval the presenter returns. When every code box is filled it submits the code with the
 * device id and the "info" UserResponse, and the presenter answers through the LoginView methods
 * here. The timer field lets a reset or a destroyed page cancel the running countdown.
 */
package com.fenmetix.opensdk.bind.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor;
import com.fenmetix.libopensdk.architecture.network.NetError;
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl;
import com.fenmetix.libopensdk.base.AbstractLoginFragment;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.OpenSDKUtil;
import com.fenmetix.opensdk.bind.presenter.EmailCodeLoginPresenter;
import com.fenmetix.opensdk.bind.presenter.impl.LoginPresenterImpl;
import com.fenmetix.opensdk.plugin.loginBind.R;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;

import java.util.Objects;

/**
 * 验证码页面
 */
public class CaptchaLoginFragment extends AbstractLoginFragment implements LoginView {

    public static final String EMAIL_KEY = "email_key";
    private String email;
    private CountDownTimer timer;

    private VerificationCodeEditText captchaEditView;
    private ProgressBar progressBar;
    private TextView timerView;

    private EmailCodeLoginPresenter presenter;

    @Override
    public int setRootLayoutId() {
        return R.layout.opensdk_bind_captcha_page;
    }

    @Override
    public void initView(View rootView) {
        presenter = new LoginPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        TextView emailView = rootView.findViewById(R.id.email_view);
        progressBar = rootView.findViewById(R.id.loading);
        // An empty address leaves the email label at its layout text, but the request below still
        // sends it.
        email = getArgsFromBundle(EMAIL_KEY);
        if (!TextUtils.isEmpty(email)) {
            emailView.setText(getString(R.string.opensdk_send_to, email));
        }

        timerView = rootView.findViewById(R.id.time_view);
        timerView.setOnClickListener(v -> requestCaptcha());

        captchaEditView = rootView.findViewById(R.id.captcha_view);
        //给edittext添加监听，当用户输入完成后执行登录
        captchaEditView.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence charSequence) {
                // login reads the code before resetCaptcha clears the boxes, so this order
                // matters; the reset also stops the countdown and re-enables resend.
                login();
                resetCaptcha();
            }
        });

        ImageView backView = rootView.findViewById(R.id.back);
        backView.setOnClickListener(v -> back());

        // showProgress runs inside this call and touches progressBar and captchaEditView, so it
        // must follow their lookup.
        requestCaptcha();
    }

    /**
     * 获取验证码
     */
    private void requestCaptcha() {
        // Disabling the label blocks repeat requests; only resetCaptchaButton makes it clickable
        // again, after a failure, a finished countdown, a completed code or leaving the page.
        timerView.setClickable(false);
        presenter.requestCaptcha(email);
    }

    /**
     * 登录
     */
    private void login() {
        hideSoftKeyboard(captchaEditView);
        String captcha = Objects.requireNonNull(captchaEditView.getText()).toString();
        String deviceId = OpenSDKUtil.getDeviceId(getActivity());
        presenter.bindEmail(email, captcha, deviceId, (UserResponse) getObjFromParams("info"));
    }


    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Making the code boxes unfocusable blocks typing while a request runs; hideProgress
        // restores focus by touch.
        captchaEditView.setFocusable(false);

    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        captchaEditView.setFocusableInTouchMode(true);
    }

    @Override
    public void captchaDuration(long interval) {
        // The answer can arrive after the page is left, when getString would throw.
        if (getContext() == null) {
            return;
        }
        showToast(getString(R.string.opensdk_email_captcha_already_send));
        countDown(interval);
    }

    /**
     * 开始验证码倒计时
     */
    private void countDown(final long interval) {
        // CountDownTimer takes milliseconds and ticks every 1000 ms here, so an interval of 60000
        // gives about sixty updates before onFinish resets the label.
        int timeColor = ContextCompat.getColor(requireContext(), R.color.edit_hint_color);
        timer = new CountDownTimer(interval, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerView.setTextColor(timeColor);
                showCaptchaInterval(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                resetCaptchaButton();
            }
        };
        timer.start();
    }


    @Override
    public void resetCaptcha() {
        resetCaptchaButton();
    }

    @Override
    public void bindSuccess(UserResponse response) {
        // No bridge once the page is destroyed: the screen that would take the login is gone.
        if (getBridge() != null) {
            getBridge().onLoginSuccess(response);
        }
    }

    @Override
    public void bindFail(ApiError error) {
        if (getContext() == null) {
            return;
        }
        // The server's error is not shown; the user always sees the generic bind-error text,
        // tagged with NetError.RESPONSE_ERROR.
        ApiError apiError = new ApiError("fail", NetError.RESPONSE_ERROR, getString(R.string.opensdk_login_binderror));
        showMsg(apiError);
    }

    /**
     * 重置验证码按钮状态
     */
    private void resetCaptchaButton() {
        // Cancelling comes before the activity check so the countdown stops even when the page is
        // detached.
        if (timer != null) {
            timer.cancel();
        }

        // Without an activity, requireContext below would throw, so the label is left as it is.
        if (getActivity() == null) {
            LogUtil.d("activity为null");
            return;
        }
        int titleColor = ContextCompat.getColor(requireContext(), R.color.title);
        timerView.setTextColor(titleColor);
        timerView.setClickable(true);
        timerView.setText(R.string.opensdk_send_again);
        // Clearing the code boxes means a finished countdown or a failure also wipes any partly
        // typed code.
        captchaEditView.setText("");
    }

    /**
     * 更新button的信息，显示秒数倒计时
     *
     * @param millisUntilFinished 验证码剩余时间
     */

    private void showCaptchaInterval(long millisUntilFinished) {
        String start = getString(R.string.opensdk_captcha_left_time_prefix);
        // Integer division drops the remainder: 45300 ms left shows as 45.
        String interval = String.valueOf(millisUntilFinished / 1000);
        String end = getString(R.string.opensdk_captcha_left_time_suffix);
        // The seconds sit in bold black between the localized prefix and suffix, and Html.fromHtml
        // turns the markup into styled text.
        String intervalText = start + "<font color='black'><b>" + interval + "</b></font>" + end;
        timerView.setText(Html.fromHtml(intervalText));
    }


    private void back() {
        // Resetting first cancels the countdown before the page goes back.
        resetCaptcha();
        super.onBack();
    }

    @Override
    public void onDestroy() {
        // A page left by the system back or a finish stops its countdown too.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token of the code view's window tells the system which keyboard to hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
