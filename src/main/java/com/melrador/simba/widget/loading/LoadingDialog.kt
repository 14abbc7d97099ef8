/*
 * Wraps a non-cancelable AlertDialog that holds a loading view. The companion get operator builds
 * each instance. show displays the dialog and starts the view; hide stops the view and dismisses
 * the dialog. The isShowing flag stops repeated show calls from acting twice.
 */
package com.melrador.simba.widget.loading

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.melrador.saasapp.R

class LoadingDialog private constructor(internal var activity: Activity) {

    internal var isShowing: Boolean = false
    internal var alertDialog: AlertDialog? = null
    internal var loadingView: LoadingView? = null

    fun show(): LoadingDialog {
        // The flag and the dialog check must both pass; otherwise show does nothing and returns
        // this.
        if (!isShowing and (alertDialog != null)) {
            isShowing = true
            try {
                // Any failure while styling the window is swallowed, so the dialog is still shown.
                alertDialog?.window?.setBackgroundDrawable(ColorDrawable(0))
                alertDialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
            } catch (e: Exception) {
            }
            alertDialog?.show()
            loadingView?.start()
        }
        return this
    }

    fun hide(): LoadingDialog {
        // The flag is cleared first, so a later show runs again.
        isShowing = false
        loadingView?.stop()
        alertDialog?.dismiss()
        return this
    }

    companion object {

        /**
         * Each call creates a new dialog, used as LoadingDialog[activity].
         */
        operator fun get(activity: Activity): LoadingDialog {
            val loadingDialog = LoadingDialog(activity)
            val builder = AlertDialog.Builder(loadingDialog.activity)
            val view = LayoutInflater
                    .from(loadingDialog.activity)
                    .inflate(R.layout.loading_view, null)
            loadingDialog.loadingView = view.findViewById(R.id.loading_view)
            builder.setView(view)
            builder.setCancelable(false)
            loadingDialog.alertDialog = builder.create()
            return loadingDialog
        }
    }
}
