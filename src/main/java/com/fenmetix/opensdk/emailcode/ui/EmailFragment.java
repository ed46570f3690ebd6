/*
 * Screen where the user enters an email address before a code is sent. Continue checks that the
 * field is not empty, that the address is well formed, and that the agreement has been accepted
 * when it is shown. If all pass, it navigates to CaptchaFragment with the address. The agreement
 * checkbox state is carried to the other login page through a "check_status" string and read back
 * in withStrMap. The terms text is built as one string with two clickable parts that broadcast the
 * contract and privacy pages.
 */
package com.fenmetix.opensdk.emailcode.ui;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetix.libopensdk.base.AbstractLoginFragment;
import com.fenmetix.libopensdk.bus.Navigator;
import com.fenmetix.libopensdk.constant.TrackEventType;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.repository.SignInRepository;
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil;
import com.fenmetix.libopensdk.util.TextViewUtil;
import com.fenmetix.libopensdk.util.ValidTools;
import com.fenmetix.opensdk.plugin.emailcodelogin.R;

import java.util.Map;

/**
 * Email page
 */
public class EmailFragment extends AbstractLoginFragment {
    private LinearLayout contractContainer;
    private CheckBox checkBox;
    private ImageView backView;

    @Override
    public int setRootLayoutId() {
        return R.layout.opensdk_email_login;
    }

    @Override
    public void initView(View view) {
        EditText emailView = view.findViewById(R.id.account_id);
        // Returning false leaves the keyboard action unconsumed, so the field keeps its default
        // behaviour.
        emailView.setOnEditorActionListener((v, actionId, event) -> false);
        backView = view.findViewById(R.id.back);
        backView.setOnClickListener(l -> onBack());

        Button okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(v -> captchaPage(emailView.getText().toString()));

        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(l -> onClose());
        TextView moreLogin = view.findViewById(R.id.more_login);
        // Sends whether the agreement currently counts as accepted: true when the box is ticked or
        // the agreement block is hidden.
        moreLogin.setOnClickListener(l -> loginTypeClick(!contractNotChecked()));
        // Other login methods are offered only when more than one sign-in key is registered.
        if (SignInRepository.INSTANCE.findAllKeys().size() > 1) {
            moreLogin.setVisibility(View.VISIBLE);
        } else {
            moreLogin.setVisibility(View.INVISIBLE);
        }
        contractContainer = view.findViewById(R.id.contract_container);
        checkBox = view.findViewById(R.id.check_contract);
        if (isShowBackBtn()) {
            backView.setVisibility(View.VISIBLE);
        }
        if (isShowCloseBtn()) {
            close.setVisibility(View.VISIBLE);
        }
        // A preset acceptance can only tick the box here; this code never unticks it.
        if (isCheckContract()) {
            checkBox.setChecked(true);
        }

        TextView emailPhoneView = view.findViewById(R.id.email_privacy_agree);
        String already_read = getString(R.string.opensdk_already_read);
        final String contract = getString(R.string.game_contract_url);
        String contract_and = getString(R.string.opensdk_contract_and);
        final String privacy = getString(R.string.game_privacy_url);
        // Order matters: contract, connector, privacy, trailing text; only the two entries in
        // clickMsg become tappable.
        String fullReadMsg = contract + contract_and + privacy + already_read;
        final String[] clickMsg = new String[]{contract, privacy};
        int clickColor = this.getResources().getColor(R.color.opensdk_blueView);
        // LinkMovementMethod is what lets clickable spans in a TextView receive taps.
        emailPhoneView.setMovementMethod(LinkMovementMethod.getInstance());
        emailPhoneView.setText(TextViewUtil.addClickPart(clickColor, fullReadMsg, clickMsg, msg -> {
            // Taps are matched by text, so if both strings were equal, the contract branch would
            // always win.
            if (msg.equals(contract)) {
                displayContract();
            } else if (msg.equals(privacy)) {
                displayPrivacy();
            }
        }), TextView.BufferType.SPANNABLE);

    }

    @Override
    public void withStrMap(Map<String, String> map) {
        if (map != null) {
            String checkStatus = map.get("check_status");
            // checkBox is null until initView runs, so an earlier call is ignored; only "true"
            // (any case) ticks it, and other values leave it unchanged.
            if (checkBox != null && "true".equalsIgnoreCase(checkStatus)) {
                checkBox.setChecked(true);
            }
        }
    }

    private void captchaPage(String email) {
        // Checks run in order (empty, format, agreement), and the first failure shows its toast
        // and stops.
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.opensdk_email_can_not_be_empty));
            return;
        } else if (!ValidTools.isValidEmail(email)) {
            showToast(getString(R.string.opensdk_email_format_error));
            return;
        }
        if (contractNotChecked()) {
            showToast(getString(R.string.opensdk_agreement_not_checked));
            return;
        }
        AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_email_next);
        // CaptchaFragment reads the address from EMAIL_KEY in its initView.
        Navigator.INSTANCE.buildEvent().fragment(CaptchaFragment.class).withStr(CaptchaFragment.EMAIL_KEY, email).route();

    }

    private void loginTypeClick(boolean enabledCheckUpdate) {
        // Broadcasts to the all-methods page, asking it to show its back button and carrying the
        // agreement state.
        Navigator.INSTANCE.buildEvent().pageId(UIPageType.ALL)
                .withStr("back_button", "true")
                .withStr("check_status", String.valueOf(enabledCheckUpdate))
                .broadcast();
    }


    private void displayContract() {
        Navigator.INSTANCE.buildEvent().pageId(UIPageType.GAME_CONTRACT).broadcast();
    }

    private void displayPrivacy() {
        Navigator.INSTANCE.buildEvent().pageId(UIPageType.GAME_PRIVACY).broadcast();
    }

    private boolean contractNotChecked() {
        // A hidden agreement block never blocks: only a visible, unticked box counts as not
        // accepted.
        return contractContainer.getVisibility() == View.VISIBLE && !checkBox.isChecked();
    }
}
