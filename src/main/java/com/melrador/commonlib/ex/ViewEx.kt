package com.melrador.commonlib.ex

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun View.show() {
    visibility = View.VISIBLE
}

/** GONE. */
fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("showView")
fun show(view: View?) {
    view?.show()
}

@JvmName("hideView")
fun hide(view: View?) {
    view?.hide()
}

private inline fun View.setMargins(set: (ViewGroup.MarginLayoutParams) -> Unit) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    set(params)
    layoutParams = params
}

/** Sets the left margin to [px] (0 clears it on a reused view). */
fun View.addLeftMargin(px: Int) = setMargins { it.leftMargin = px }

fun View.addRightMargin(px: Int) = setMargins { it.rightMargin = px }

fun addTopMargin(view: View, px: Int) = view.setMargins { it.topMargin = px }

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun EditText.hideSoft() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun EditText.showSoft() {
    requestFocus()
    post {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

/** Shows the dialog, also after the state is saved (then the commit allows state loss). */
fun DialogFragment.showSafeX(fm: FragmentManager?, tag: String? = javaClass.simpleName) {
    if (fm == null || fm.isDestroyed || isAdded) return
    if (!fm.isStateSaved) {
        show(fm, tag)
    } else {
        fm.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}

fun Animator.onEnd(block: () -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            block()
        }
    })
}
