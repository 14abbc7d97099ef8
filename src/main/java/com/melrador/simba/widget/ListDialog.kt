/*
 * Shows a confirm-style dialog whose text, buttons and callbacks come from its constructor rather
 * than from fragment arguments. Callers use showDialog, which builds the fragment and shows it on
 * the current app activity's fragment manager. onCreateView fills the title, the optional HTML
 * content and the button labels, then wires the buttons so that each one dismisses before running
 * its callback. onDismiss runs onDissmiss on every dismissal.
 */
package com.melrador.simba.widget

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melrador.commonlib.ex.doWithAppActivity
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R

class ListDialog(
    val title: String? = null,
    val content: String? = null,
    val cancel: String? = "取消",
    val ok: String = "确认",
    val onSuccess: (String?) -> Unit = {},
    val onCancel: () -> Unit = {},
    val onDissmiss: () -> Unit = {},
    val cancelAble: Boolean = true,
    val innerView: View? = null,
) : DialogFragment() {
    companion object {
        /**
         * Passes every argument to the constructor in the same order, so these defaults match the
         * class defaults.
         */
        fun showDialog(
            title: String?,
            content: String? = null,
            cancel: String? = "取消",
            ok: String = "确认",
            onSuccess: (String?) -> Unit = {},
            onCancel: () -> Unit = {},
            onDissmiss: () -> Unit = {},
            cancelAble: Boolean = true,
            innerView: View? = null
        ) {
            doWithAppActivity {
                ListDialog(title, content, cancel, ok, onSuccess, onCancel, onDissmiss, cancelAble, innerView).showSafeX(it.supportFragmentManager)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again by the system after a rotation or a restored process, the dialog no longer
        // has the caller's values and actions, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = View.inflate(activity, R.layout.dialog_list, null)
        // Clears the platform dialog background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.dialog_close).setOnClickListener { dismiss() }
        innerView?.run {
            view.findViewById<FrameLayout>(R.id.dialog_frg).addView(innerView)
        }
        // cancelAble covers both outside touches and the back key; when it is false, only the
        // buttons close the dialog.
        dialog?.setCanceledOnTouchOutside(cancelAble)
        dialog?.setCancelable(cancelAble)
        view.findViewById<TextView>(R.id.dialog_title).text = title.toSafe()
        // A null cancel label hides the close button and dialog_center, so ok is left as the only
        // button.
        if (cancel.isNull()) {
            view.findViewById<TextView>(R.id.dialog_close).apply { hide() }
            view.findViewById<View>(R.id.dialog_center).apply { hide() }
        } else {
            view.findViewById<TextView>(R.id.dialog_close).text = cancel.toSafe()
        }

        view.findViewById<TextView>(R.id.dialog_ok).text = ok.toSafe()
        // Content is parsed as HTML, so its tags are rendered; with null content the view keeps
        // its layout visibility.
        if (content != null) {
            view.findViewById<TextView>(R.id.dialog_content).text = Html.fromHtml(content)
            view.findViewById<TextView>(R.id.dialog_content).show()
        }
        view.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            dismiss()
            // onSuccess receives the constructor's content string, not any input from innerView.
            onSuccess.invoke(content)
        }
        view.findViewById<TextView>(R.id.dialog_close).setOnClickListener {
            dismiss()
            onCancel.invoke()
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs whatever closed the dialog, including either button, so it also follows onSuccess
        // and onCancel paths.
        onDissmiss.invoke()
        super.onDismiss(dialog)
    }

}
