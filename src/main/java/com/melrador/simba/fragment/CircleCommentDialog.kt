/*
 * Shows a comment input as a dialog fragment and hands the typed text to a caller-supplied action.
 * onCreateView shows the keyboard shortly after inflation and scrolls the outer root up by as much
 * as the visible window shrinks, which lifts the input above the keyboard. It also keeps the send
 * button's enabled state tied to the trimmed text. Sending or tapping the outer root hides the
 * keyboard and dismisses the dialog, and sending also passes the text to onCommit. onStart then
 * makes the window full width over a transparent background.
 */
package com.melrador.simba.fragment

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.melrador.commonlib.ex.hideSoft
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.showSoft
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R

/**
 * nickName and onCommit are held only as constructor properties, not in arguments, so they exist
 * just on the instance built by show or a direct call.
 */
class CircleCommentDialog(val nickName: String? = null, val onCommit: (String) -> Unit = {}) : DialogFragment() {

    // Visible-frame bottom seen on the first layout pass, used as the baseline with the keyboard
    // hidden; 0 means not yet recorded.
    var firstHeight = 0

    companion object{
        /**
         * Builds a new dialog with the caller's nickName and action and shows it through showSafeX
         * on the given manager.
         */
        fun show(fragmentManager: FragmentManager, nickName: String?, onCommit: (String) -> Unit){
            CircleCommentDialog(nickName, onCommit).showSafeX(fragmentManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again by the system after a rotation or a restored process, the dialog no longer
        // has the caller's values and actions, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val inflate = View.inflate(activity, R.layout.dialog_circel_commnet, null).apply {
            // A tap on the outer root hides the keyboard from the input before dismissing.
            findViewById<RelativeLayout>(R.id.circle_comment_root).setOnClickListener {
                findViewById<EditText>(R.id.circle_comment_et).hideSoft()
                dismiss()
            }
            // Posting to the main looper with a 100 ms delay means the keyboard request is made
            // only after onCreateView has returned the view.
            Handler(Looper.getMainLooper()).postDelayed({
                findViewById<EditText>(R.id.circle_comment_et).showSoft()
            }, 100)
        }

        val r = Rect()//可视部分区域
        val r1 = Rect()
        // 输入框距底部15dp
        val edittextHeight = 15f.toPx()

        inflate.findViewById<RelativeLayout>(R.id.comment_root).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs on every layout pass of comment_root. For example, the first pass records
                // bottom 2000. When the keyboard cuts the visible bottom to 1200, the outer root
                // scrolls to y 800. When the bottom returns to 2000, the else branch scrolls it
                // back to 0, which also happens when scrollY already equals edittextHeight.
                override fun onGlobalLayout() {
                    inflate.findViewById<RelativeLayout>(R.id.circle_comment_root).getWindowVisibleDisplayFrame(r)
                    inflate.findViewById<RelativeLayout>(R.id.comment_root).getWindowVisibleDisplayFrame(r1)
                    if (firstHeight == 0) {
                        firstHeight = r.bottom
                    }
                    if (firstHeight !=  r.bottom
                        && inflate.findViewById<RelativeLayout>(R.id.circle_comment_root).scrollY != edittextHeight
                    ) {
                        inflate.findViewById<RelativeLayout>(R.id.circle_comment_root)
                            .scrollTo(0, firstHeight - r.bottom);
                    } else {
                        inflate.findViewById<RelativeLayout>(R.id.circle_comment_root)
                            .scrollTo(0, 0)
                    }
                }
            })
        // Without a nickName the hint is a plain comment prompt; with one it names the user being
        // replied to.
        inflate.findViewById<EditText>(R.id.circle_comment_et).hint = if (nickName == null)"评论"  else "回复${nickName}:"
        inflate.findViewById<EditText>(R.id.circle_comment_et).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Recomputed after every edit from the trimmed text; a null Editable passes null to
            // isNotNull.
            override fun afterTextChanged(s: Editable?) {
                inflate.findViewById<Button>(R.id.send_bt).isEnabled = s?.toString()?.trim().isNotNull()
            }
        })
        inflate.findViewById<Button>(R.id.send_bt).setOnClickListener {
            inflate.findViewById<EditText>(R.id.circle_comment_et).hideSoft()
            // The untrimmed text is passed on after the keyboard is hidden and before the dialog
            // is dismissed.
            onCommit(inflate.findViewById<EditText>(R.id.circle_comment_et).text.toString())
            dismiss()
        }



        return inflate
    }

    /**
     * 弹出输入法
     *
     * @param ctl 输入焦点
     */
    private fun showSoftInput(ctl: View) {

        ctl.requestFocus()

        // With no activity, the nullable cast yields null and the show request is skipped.
        val inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.showSoftInput(ctl, 0)
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        // Color value 0 is fully transparent, so only the inflated layout's own background shows.
        window?.setBackgroundDrawable(ColorDrawable(0))
        val wm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(wm)

        // Width and height are written into the attributes and then assigned back to the window,
        // so the new size takes effect.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            if (null != window) {
                window.attributes = this
            }
        }
    }
}
