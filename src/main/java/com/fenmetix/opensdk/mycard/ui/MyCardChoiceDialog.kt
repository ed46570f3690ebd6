/*
 * Builds and immediately shows a non-cancelable area picker from its constructor, so creating the
 * object is what displays it. Checking either box disables the other box, reports that box's area
 * value through onChoiceArea, and dismisses the dialog after a short delay. Disabling the other
 * box stops a second pick from firing the callback again.
 */
package com.fenmetix.opensdk.mycard.ui

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Window
import android.widget.CheckBox
import com.fenmetix.opensdk.mycard.MyCardKeys
import com.fenmetix.opensdk.mycard.R

class MyCardChoiceDialog(activity: Activity, onChoiceArea: (String) -> Unit) {
    private var dialog: Dialog? = null

    init {
        val contentView = activity.layoutInflater.inflate(R.layout.opensdk_mycard_choice, null)
        val checkTw = contentView.findViewById<CheckBox>(R.id.check_tw)
        val checkOther = contentView.findViewById<CheckBox>(R.id.check_no_tw)

        dialog = Dialog(activity, R.style.choice_dialog_style).apply {
            setContentView(contentView)
        }
        // Back presses and outside taps don't close it, so the only way out is a checkbox choice.
        dialog?.setCancelable(false)

        checkTw.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                closeDialog()
                checkOther.isEnabled = false
                onChoiceArea(MyCardKeys.MY_CARD_TW)
            }
        }
        checkOther.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                closeDialog()
                checkTw.isEnabled = false
                onChoiceArea(MyCardKeys.MY_CARD_NO_TW)
            }
        }

        val window: Window? = dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.show()
    }

    /**
     * Dismiss is posted 300 ms later on the main looper, so the checked state is visible before
     * the dialog goes.
     */
    private fun closeDialog() {
        val handler = Handler(Looper.getMainLooper())
        val delayed = 300L
        handler.postDelayed({
            dialog?.dismiss()
        }, delayed)
    }

}
