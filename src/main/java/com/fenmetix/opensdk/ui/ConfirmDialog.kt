/*
 * Shows a centred confirmation dialog as soon as it is constructed, with cancel and ok buttons.
 * The ok button runs the given action, and both buttons close the dialog.
 */
package com.fenmetix.opensdk.ui

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.Button
import com.fenmetix.opensdk.quicklogin.R

class ConfirmDialog(activity: Activity, onConfirm: () -> Unit) {

    /**
     * All the work happens in init, so creating the object shows the dialog. No reference to the
     * Dialog is kept, so callers cannot dismiss it themselves.
     */
    init {
        val layoutInflater = activity.layoutInflater
        val view = layoutInflater.inflate(R.layout.opensdk_delete_history_activity, null)
        val cancel: Button = view.findViewById(R.id.cancel)
        val ok: Button = view.findViewById(R.id.ok)

        val dialog = Dialog(activity, R.style.confirm_dialog_style)
        dialog.setContentView(view)

        cancel.setOnClickListener {
            dialog.dismiss()
        }

        ok.setOnClickListener {
            // onConfirm runs before dismiss, so the dialog is still showing while the callback
            // executes.
            onConfirm()
            dialog.dismiss()
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog window background.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.show()
    }
}
