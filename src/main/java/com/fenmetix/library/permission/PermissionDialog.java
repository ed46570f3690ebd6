/*
 * Builds and immediately shows a modal dialog from the explain_layout layout, filling in a title
 * and body and wiring its close and confirm views to listeners supplied by the caller. The
 * constructor inflates the view, binds text and listeners through initViews, then creates the
 * dialog, styles its window, shows it and switches it to fullscreen. Closing is left to the caller
 * through dismiss. If the dialog has no window, setup stops before show, so nothing appears.
 */
package com.fenmetix.library.permission;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenmetix.library.R;

public class PermissionDialog {
    private final Dialog mDialog;

    public PermissionDialog(Activity activity, String title, String content
            , View.OnClickListener confirmListener
            , View.OnClickListener closeListener) {
        View rootView = activity.getLayoutInflater()
                .inflate(R.layout.explain_layout, null);
        initViews(rootView, title, content, confirmListener, closeListener);
        mDialog = new Dialog(activity, R.style.permission_dialog_style);
        mDialog.setContentView(rootView);
        Window window = mDialog.getWindow();
        // Without a window there is nothing to style, so the dialog is left unshown, though
        // dismiss can still be called on it.
        if (window == null) return;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // With both flags false, neither outside taps nor the back key close the dialog, so it
        // stays open until dismiss is called, for example from one of the listeners.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        fullscreen(window);
    }

    private void initViews(View rootView, String title, String content
            , View.OnClickListener confirmListener
            , View.OnClickListener closeListener) {
        ((TextView) rootView.findViewById(R.id.explain_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.explain_content)).setText(content);
        rootView.findViewById(R.id.explain_close)
                .setOnClickListener(closeListener);
        rootView.findViewById(R.id.explain_confirm)
                .setOnClickListener(confirmListener);
    }

    /**
     * Because the user cannot cancel the dialog, this is the only way the class offers to close
     * it.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    private void fullscreen(Window window) {
        // Let the dialog extend into the display cutout area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attr);
        }
        // Hide the navigation bar and re-apply immersive mode whenever the system bars reappear
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // The visibility argument is ignored, so every change reapplies the full set of flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );
        });
    }
}
