/*
 * Builds the SuperSDK message dialog from its own layout, with the fixed title and the given text.
 * When confirm is pressed, it hands the dialog to the caller's click handler. TipsDialogUtil
 * passes straight through to this method.
 */
package com.fenmetix.libsupersdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenmetix.libsupersdk.R;
import com.fenmetix.libsupersdk.isdk.IDialogClick;

public class DialogUtil {
    /**
     * Shows a message with one confirm button; back and outside taps do not close it, so the
     * click handler must dismiss it.
     */
    public static void showCustomDialog(Activity activity, String msg, IDialogClick click) {
        View view = activity.getLayoutInflater().inflate(R.layout.supersdk_dialog, null);
        ((TextView) view.findViewById(R.id.super_dialog_title)).setText(R.string.supersdk_dialog_title);
        ((TextView) view.findViewById(R.id.super_dialog_content)).setText(msg);
        final Dialog dialog = new Dialog(activity, R.style.super_dialog_style);
        dialog.setContentView(view);
        // The handler receives the dialog because confirm does not dismiss it here; the handler is
        // the only way the dialog ever closes.
        view.findViewById(R.id.super_dialog_confirm).setOnClickListener(v -> click.onDialogClick(dialog));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Like any Android dialog, this must run on the main thread with a live Activity.
        dialog.show();
    }
}
