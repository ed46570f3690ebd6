/*
 * Building this class immediately shows a centered dialog from the token-expired layout, whose
 * button runs the given re-login callback and then closes it.
 */
package com.fenmetix.opensdk.ui

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import com.fenmetix.opensdk.quicklogin.R

class TokenExpiredDialog(activity: Activity, onReLogin: () -> Unit) {

    init {
        val inflater: LayoutInflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.opensdk_token_expired, null)
        val ok = view.findViewById<Button>(R.id.ok)
        val dialog = Dialog(activity, R.style.confirm_dialog_style)
        dialog.setContentView(view)
        ok.setOnClickListener {
            // The callback runs before dismiss, so the dialog is still showing while it executes.
            onReLogin.invoke()
            dialog.dismiss()
        }

        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        // A transparent window background stops the default dialog frame from drawing behind the
        // inflated layout.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.show()
    }
}
