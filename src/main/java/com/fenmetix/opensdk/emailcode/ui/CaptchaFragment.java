/*
 * Screen where the user types the code mailed to them. On creation it reads the address from its
 * arguments, wires the resend link and code field, and immediately asks the presenter for a code.
 * As LoginView it receives the presenter's results. A successful send starts a one-second
 * CountDownTimer that shows the seconds left on the resend link and restores it when the timer
 * finishes. When the code field is complete, the fragment submits the login and clears the field.
 * Going back, a failed send and the timer's end all share one reset path that cancels the timer
 * and re-enables resending.
 */
package com.fenmetix.opensdk.emailcode.ui;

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

import com.fenmetix.libopensdk.OpenSDKInst;
import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor;
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl;
import com.fenmetix.libopensdk.base.AbstractLoginFragment;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.OpenSDKUtil;
import com.fenmetix.opensdk.emailcode.presenter.EmailCodeLoginPresenter;
import com.fenmetix.opensdk.emailcode.presenter.impl.LoginPresenterImpl;
import com.fenmetix.opensdk.plugin.emailcodelogin.R;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;

public class CaptchaFragment extends AbstractLoginFragment implements LoginView {

    public static final String EMAIL_KEY = "email_key";
    private EmailCodeLoginPresenter presenter;
    private ProgressBar progressBar;
    private TextView timerView;
    private VerificationCodeEditText captchaEditView;
    /**
     * The countdown currently running, if any; resetCaptchaButton cancels it, and it stays
     * referenced after it finishes.
     */
    private CountDownTimer timer;
    /**
     * Address taken from the EMAIL_KEY argument that EmailFragment supplies; it is used for both
     * the send request and the login request.
     */
    private String email;

    @Override
    public int setRootLayoutId() {
        return R.layout.opensdk_email_captcha_page;
    }

    @Override
    public void initView(View view) {
        presenter = new LoginPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        progressBar = view.findViewById(R.id.loading);

        TextView emailView = view.findViewById(R.id.email_view);
        // If the argument is empty, the "sent to" line is left as the layout defines it.
        email = getArgsFromBundle(EMAIL_KEY);
        if (!TextUtils.isEmpty(email)) {
            String emailMsg = getString(R.string.opensdk_send_to, email);
            if (emailView != null) {
                emailView.setText(emailMsg);
            }
        }

        timerView = view.findViewById(R.id.time_view);
        timerView.setOnClickListener(l -> requestCaptcha());

        captchaEditView = view.findViewById(R.id.captcha_view);
        captchaEditView.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence charSequence) {
                // login() reads the field before resetCaptcha clears it, so reversing these two
                // calls would submit an empty code.
                login();
                resetCaptcha();
            }
        });

        ImageView backView = view.findViewById(R.id.back);
        backView.setOnClickListener(l -> back());

        // The first code is sent as soon as the screen opens, without a tap.
        requestCaptcha();
    }

    private void requestCaptcha() {
        // The resend link stays disabled until resetCaptchaButton re-enables it, which prevents
        // repeated sends while a request or countdown is active.
        timerView.setClickable(false);
        presenter.requestCaptcha(email, OpenSDKUtil.getDeviceId(getActivity()));
    }

    private void login() {
        hideSoftKeyboard(captchaEditView);
        try {
            // Same guard as the interactor: if configuration throws, the user sees the default
            // error and nothing is sent.
            OpenSDKInst.INSTANCE.config();
        } catch (Exception e) {
            showMsg(ErrorUtil.INSTANCE.defaultError());
            return;
        }

        String captcha = captchaEditView.getText().toString();
        presenter.captchaLogin(email, captcha, OpenSDKUtil.getDeviceId(getActivity()));
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // The code field cannot take focus while a request runs; hideProgress restores touch
        // focus.
        captchaEditView.setFocusable(false);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        captchaEditView.setFocusableInTouchMode(true);
    }

    @Override
    public void captchaDuration(long time) {
        // A fragment detached before the reply arrives has no context, so the toast and timer are
        // skipped.
        if (getContext() == null) {
            return;
        }
        showToast(getString(R.string.opensdk_email_captcha_already_send));
        countDown(time);
    }

    // countdown and update the time left
    private void countDown(final long time) {

        int color = ContextCompat.getColor(requireContext(), R.color.edit_hint_color);
        // time is taken as milliseconds with one-second ticks; for example, a tick with 59400 ms
        // left displays 59.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerView.setTextColor(color);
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

    // cancel the time countdown
    private void resetCaptchaButton() {
        if (timer != null) {
            // Cancelling first stops a pending onTick from overwriting the "send again" text set
            // below.
            timer.cancel();
        }
        // Without an activity, requireContext would throw, so the link and field are left
        // untouched.
        if (getActivity() == null) {
            LogUtil.d("activity为null");
            return;
        }
        int color = ContextCompat.getColor(requireContext(), R.color.title);
        timerView.setTextColor(color);
        timerView.setClickable(true);
        timerView.setText(R.string.opensdk_send_again);
        // Clearing the field lets the user type a fresh code after a failure or a resend.
        captchaEditView.setText("");
    }

    // update the left time
    private void showCaptchaInterval(long time) {
        if (getContext() == null) {
            return;
        }
        String timeBefore = getString(R.string.opensdk_captcha_left_time_prefix);
        // Integer division truncates, so 1999 ms left shows as 1.
        String timeLeft = String.valueOf(time / 1000);
        String timeAfter = getString(R.string.opensdk_captcha_left_time_suffix);
        timerView.setText(Html.fromHtml(timeBefore + "<font color='black'><b>&ensp;" + timeLeft + "&ensp;</b></font>" + timeAfter));
    }


    private void back() {
        // The countdown is cancelled before leaving, so its ticks do not reach this screen's
        // views.
        resetCaptcha();
        super.onBack();
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
