package com.fenmetix.libsupersdk.sdk;

import android.app.Activity;

import com.fenmetix.libsupersdk.isdk.IDialogClick;
import com.fenmetix.libsupersdk.util.DialogUtil;

/**
 * Message dialog for plugins; same dialog as DialogUtil.
 */
public class TipsDialogUtil {
    public static void showCustomDialog(Activity activity, String msg, IDialogClick click) {
        DialogUtil.showCustomDialog(activity, msg, click);
    }
}
