/*
 * Wraps a non-cancelable spinner dialog for one activity, built on first show, and posts every
 * show, hide and dismiss to that activity's UI thread. Showing marks StatusManager as loading, and
 * dismissing clears that mark. Hide keeps the dialog instance for reuse, while dismiss discards
 * it, so the next show builds a new one.
 */
package com.fenmetix.libopensdk.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.fenmetix.libopensdk.manager.StatusManager;
import com.fenmetix.libopensdk.util.AndroidUtil;

/**
 * Description : loading dialog
 */
public class BaseProgressDialog {
    private ProgressDialog progressDialog = null;
    private Activity activity;

    public BaseProgressDialog(final Activity activity) {
        this.activity = activity;
    }

    public void showLoadingDialog() {
        // A finishing activity should not show a window, so the request is dropped.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity,
                                AndroidUtil.getIdentifier(activity, "MyTheme", "style"));
                        progressDialog.setCanceledOnTouchOutside(false);
                        // Neither outside touches nor the back key close the dialog; only dismiss
                        // or hide does.
                        progressDialog.setCancelable(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    }
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                    // This runs even when the dialog was already showing.
                    StatusManager.setLoading();
                }
            });
        }
    }

    public void dismissLoadingDialog() {
        // The dialog is checked in the runnable, after any show queued before this dismiss.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // an earlier queued dismiss may already have cleared the dialog
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    progressDialog = null;
                    StatusManager.cancelLoading();
                }
            });
        }
    }


    public void hideLoadingDialog() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Hiding leaves StatusManager marked as loading.
                    if (progressDialog != null)
                        progressDialog.hide();
                }
            });
        }

    }
}
