package com.fenmetix.libsupersdk.isdk;

import android.app.Dialog;

public interface IDialogClick {
    /**
     * The confirm button was clicked; the dialog stays open until the handler dismisses it.
     */
    void onDialogClick(Dialog dialog);
}
