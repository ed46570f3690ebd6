/*
 * Keeps at most one loading dialog over the Activity held by DataManager. Showing replaces any
 * dialog already up, and dismissing clears the reference so that the next show starts fresh.
 */
package com.fenmetix.libsupersdk.ui;

import android.app.Dialog;
import android.view.Gravity;

import com.fenmetix.libsupersdk.R;
import com.fenmetix.libsupersdk.manager.DataManager;

/**
 * SuperSDK's own UI over the game Activity: a loading dialog the user cannot close.
 */
public class UIManager {
    private static final UIManager INSTANCE = new UIManager();

    private Dialog loadingDialog;

    private UIManager() {
    }

    public static UIManager getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog() {
        // Dismissing first stops a second show from leaving an earlier dialog on screen with no
        // reference left to close it.
        dismissLoadingDialog();
        loadingDialog = new Dialog(DataManager.getInstance().getActivity(), R.style.super_dialog_style);
        loadingDialog.setContentView(R.layout.supersdk_loading_dialog);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setGravity(Gravity.CENTER);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        // Back cannot close it either, so every showLoadingDialog needs a matching
        // dismissLoadingDialog on every path that ends the wait.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
