/*
 * Shows a short, centred toast built from the opensdk_toast layout, with the message put in its
 * login_hint text view. One Toast is kept in a static field and reused. It is created on first
 * use, and every later call only swaps in a newly inflated view and shows it again. A null
 * activity or an empty message is logged and shows nothing.
 */
package com.fenmetix.libopensdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetix.libopensdk.base.R;

/**
 * 自定义Toast
 */
public class ToastUtil {
    /**
     * Shared by all calls; it is created lazily below and never cleared.
     */
    private static Toast toast = null;


    /**
     * 显示自定义Toast
     *
     * @param activity activity
     * @param message  显示内容
     */
    public static void showCustomToast(Activity activity, String message) {
        LogUtil.d("ToastUtil.showCustomToast: activity=" + activity + ", message=" + message + ", isEmpty=" + TextUtils.isEmpty(message));
        if (activity != null && !TextUtils.isEmpty(message)) {
            LayoutInflater inflater = activity.getLayoutInflater();

            View layout = inflater.inflate(R.layout.opensdk_toast, activity.findViewById(R.id.toast_layout));

            TextView title = layout.findViewById(R.id.login_hint);
            title.setText(message);

            if (toast == null) {
                // Backing the shared toast with the application context keeps the static field
                // from holding on to the first activity.
                toast = new Toast(activity.getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                // These flags lay the view out full screen and hide the status and navigation
                // bars. Later calls replace the view, so only this first inflated view carries
                // them.
                toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            // Runs on every call, so each showing uses the newly inflated view with the current
            // message.
            toast.setView(layout);
            toast.show();
            LogUtil.d("ToastUtil.showCustomToast: toast.show() called");
        } else {
            LogUtil.d("ToastUtil.showCustomToast: returning early - activity or message is null/empty");
        }

    }
}
