/*
 * Detects the soft keyboard opening and closing by comparing the height of the activity window's
 * visible frame on each global layout pass, and reports each change to one registered callback.
 * The first pass only records a baseline; later passes compare against it and move it only when
 * the change exceeds the threshold. Callers go through setListener, which builds an instance and
 * attaches the callback.
 */
package com.melrador.simba.widget

import android.app.Activity
import android.graphics.Rect
import android.view.View

import timber.log.Timber

class SoftKeyBoardListener(activity: Activity) {
    private val rootView: View
    /**
     * Zero means no baseline has been recorded yet; after that it holds the visible height from
     * the last reported change.
     */
    private var rootViewVisibleHeight = 0
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null
    private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    init {
        rootView = activity.window.decorView
        // Passes that run before a callback is set are skipped by the ?. calls, but they still
        // move the baseline.
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            Timber.d("visibleHeight => %s", visibleHeight)
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
            if (rootViewVisibleHeight == visibleHeight) {
                return@addOnGlobalLayoutListener
            }
            // A change of more than 200px in visible height counts as the keyboard opening or closing
            if (rootViewVisibleHeight - visibleHeight > 200) {
                onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
            if (visibleHeight - rootViewVisibleHeight > 200) {
                onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
        }
    }

    companion object {
        fun setListener(
            activity: Activity,
            onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener
        ) {
            // The new instance is not stored, but it stays reachable through the layout listener
            // it registered on the decor view.
            SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(
                onSoftKeyBoardChangeListener
            )
        }
    }
}
