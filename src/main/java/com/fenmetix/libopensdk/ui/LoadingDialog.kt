/*
 * Wraps one AlertDialog, built in the constructor, as a centered loading view with a transparent,
 * undimmed background that neither outside taps nor the back key can close; callers show and
 * dismiss it and call destroy on teardown.
 */
package com.fenmetix.libopensdk.ui

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.fenmetix.libopensdk.base.R

class LoadingDialog(context: Activity) {

    private val mDialog: AlertDialog

    init {
        val builder = AlertDialog.Builder(context)
        builder.setView(context.layoutInflater.inflate(R.layout.opensdk_loading, context.findViewById<View>(R.id.loading_layout) as? ViewGroup))

        mDialog = builder.create()

        mDialog.window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(0.0f)
        }
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setCancelable(false)
    }

    fun showLoading() {
        mDialog.show()
    }

    fun dismissLoading() {
        mDialog.dismiss()
    }

    /**
     * Cancels only while showing, so calling it after dismissLoading does nothing.
     */
    fun destroy() {
        if (mDialog.isShowing) {
            mDialog.cancel()
        }
    }

}
