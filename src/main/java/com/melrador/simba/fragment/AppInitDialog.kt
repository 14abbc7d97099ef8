/*
 * Shows a dialog that cannot be dismissed by the back key or an outside touch, and turns two
 * configured phrases in its body text into links. Each link opens WebBridgeActivity with the
 * matching URL and the clicked phrase as its title. The close button finishes the host activity.
 * The OK button only runs the callback stored by setOnDisMissListener, so that callback must be
 * set before the user taps OK.
 */
package com.melrador.simba.fragment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.melrador.commonlib.utils.OnTextClickListener
import com.melrador.commonlib.utils.TextDecorator
import com.melrador.saasapp.R
import com.melrador.simba.activity.WebBridgeActivity

class AppInitDialog : DialogFragment() {

    private var onAgree: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(activity, R.layout.dialog_app_init, null)
        // With both flags off, the user can leave the dialog only through the close or OK button.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))

        val textView = view.findViewById<TextView>(R.id.dialog_content)

        val privacy =
            resources.getString(R.string.user_privacy_content)
        // activity may be null here; in that case letPrivacyClickAble does nothing and the text
        // stays undecorated.
        letPrivacyClickAble(activity, textView, privacy)

        view.findViewById<TextView>(R.id.dialog_close).setOnClickListener {
            // Declining closes the whole host activity, not just this dialog.
            activity?.finish()
        }
        view.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            // If no callback was registered, tapping OK has no effect.
            onAgree?.invoke()
        }
        return view
    }

    companion object {
        /**
         * 隐私政策高亮可点击
         * @param context Context?
         * @param textView TextView
         * @param privacy String
         */
        fun letPrivacyClickAble(context: Context?, textView: TextView, privacy: String) {
            context?.let {
                val xy = it.getString(R.string.user_xy)
                val ys = it.getString(R.string.user_ys)
                val xyUrl = it.getString(R.string.user_xy_url)
                val ysUrl = it.getString(R.string.user_ys_url)

                TextDecorator.decorate(textView, privacy)
                    .makeTextClickable(object : OnTextClickListener {
                        override fun onClick(view: View, s: String) {
                            val intent = Intent(it, WebBridgeActivity::class.java)
                            // Any clicked phrase other than xy, which here can only be ys, is sent
                            // to ysUrl.
                            if (s == xy) {
                                intent.putExtra("url", xyUrl)
                            } else {
                                intent.putExtra("url", ysUrl)
                            }
                            intent.putExtra("title", s)
                            it.startActivity(intent)
                        }
                    }, xy, ys)
                    .build()
            }
        }
    }

    /**
     * Each call replaces the previously stored callback.
     */
    fun setOnDisMissListener(onAgree: () -> Unit) {
        this.onAgree = onAgree
    }
}
