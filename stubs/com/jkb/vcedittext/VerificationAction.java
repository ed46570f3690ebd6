// Stands in for the code-entry widget library's listener contract (com.jkb.vcedittext.VerificationAction).
package com.jkb.vcedittext;

public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        /** The code text changed (TextWatcher.onTextChanged's arguments). */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /** Every digit has been typed. */
        void onInputCompleted(CharSequence s);
    }
}
