/*
 * First page of the email binding flow: it reads an email address, checks it, and routes to
 * CaptchaLoginFragment with that address under EMAIL_KEY plus the fragment's object map. The close
 * button instead ends binding by taking the "info" UserResponse from the params and reporting it
 * to the bridge as a successful login.
 */
package com.fenmetix.opensdk.bind.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenmetix.libopensdk.base.AbstractLoginFragment;
import com.fenmetix.libopensdk.bus.Navigator;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.util.ValidTools;
import com.fenmetix.opensdk.plugin.loginBind.R;

/**
 * 邮件地址页面
 */
public class BindEmailFragment extends AbstractLoginFragment {

    @Override
    public int setRootLayoutId() {
        return R.layout.opensdk_bind_email;
    }

    @Override
    public void initView(View view) {
		
        EditText editView = view.findViewById(R.id.account_id);
        // Returning false leaves the keyboard action unhandled here, so the default behaviour
        // runs.
        editView.setOnEditorActionListener((v, actionId, event) -> false);

        ImageView back = view.findViewById(R.id.back);
        back.setOnClickListener(v -> onBack());

        Button button = view.findViewById(R.id.sure);
        button.setOnClickListener(v -> captchaPage(editView.getText().toString()));

        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(v -> onCancelBind());
        if (isShowBackBtn()) {
            back.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the hidden button's space in the layout, unlike GONE.
            back.setVisibility(View.INVISIBLE);
        }
        if (isShowCloseBtn()) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.INVISIBLE);
        }

    }

    private void captchaPage(String emailText) {
        //邮箱格式校验
        if (TextUtils.isEmpty(emailText)) {
            showToast(getString(R.string.opensdk_email_can_not_be_empty));
            return;
        }
        // Only after the empty check does ValidTools judge the format, so an empty field shows the
        // empty-field message, not the format one.
        if (!ValidTools.isValidEmail(emailText)) {
            showToast(getString(R.string.opensdk_email_format_error));
            return;
        }
        Navigator.INSTANCE.buildEvent()
                .fragment(CaptchaLoginFragment.class)
                .withStr(CaptchaLoginFragment.EMAIL_KEY, emailText)
                .withAnyMap(getObjMap())
                .route();
    }


    private void onCancelBind() {
        // The cast expects the "info" param to hold a UserResponse; it is marked with needBind 0
        // and handed to the bridge as a successful login, skipping the email step.
        UserResponse rsp = (UserResponse) getObjFromParams("info");
        rsp.setNeedBind(0);
        getBridge().onLoginSuccess(rsp);
    }
}
