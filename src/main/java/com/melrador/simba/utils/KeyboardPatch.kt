/*
 * Keeps a content view above the soft keyboard by giving it bottom padding equal to the screen
 * height hidden below the window's visible frame. An instance is built through patch(), and init
 * sets flag once from whether a custom content view was passed. enable() switches the window to
 * adjust-resize and attaches the layout listener to the decor view, and disable() undoes both. The
 * listener reads flag on each layout pass to decide whether the navigation bar height is added
 * before Lollipop.
 */
package com.melrador.simba.utils

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils

/**
 * The constructor is private, so instances come only from patch(). mContentView defaults to the
 * activity's android.R.id.content view, and the !! throws if that view is absent.
 */
class KeyboardPatch private constructor(
    private val mActivity: Activity,
    private val mContentView: View = mActivity.findViewById(android.R.id.content)!!
) {

    private val mDecorView: View = mActivity.window.decorView

    /**
     * True when a content view other than android.R.id.content was given; it is then never padded
     * for the navigation bar.
     */
    private var flag = false


    // 监听
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        // 获取整个window的可见区域
        mDecorView.getWindowVisibleDisplayFrame(rect)
        // 计算rootInvisibleHeight
        val applicationInvisibleHeight = mDecorView.context.resources.displayMetrics.heightPixels - rect.bottom
        if (applicationInvisibleHeight > 0) {// 键盘显示
            // Skips the update when the padding already matches. Every setPadding call in this
            // listener also sets left, top and right padding to 0.
            if (mContentView.paddingBottom != applicationInvisibleHeight) {
                if (flag) {
                    mContentView.setPadding(0, 0, 0, applicationInvisibleHeight)
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mContentView.setPadding(0, 0, 0, applicationInvisibleHeight)
                    }else{
                        // Before Lollipop, the default content view also gets the navigation bar
                        // height from BarUtils added to the keyboard height.
                        mContentView.setPadding(0, 0, 0, applicationInvisibleHeight + BarUtils.getNavBarHeight())
                    }

                }
            }
        } else {// 键盘隐藏
            if (mContentView.paddingBottom != 0) {
                if (flag) {
                    mContentView.setPadding(0, 0, 0, 0)
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mContentView.setPadding(0, 0, 0, 0)
                    }else{
                        mContentView.setPadding(0, 0, 0, BarUtils.getNavBarHeight())
                    }
                }
            }
        }
    }

    // 弹出键盘的时候调整布局，关闭键盘的时候恢复原样
    fun enable() {
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The listener is registered only from KitKat on, so the pre-Lollipop branches in it
            // run only on API levels 19 and 20.
            mDecorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }


    fun disable() {
        // Reverts to adjust-pan and detaches the listener. Padding that is already applied is not
        // reset.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDecorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }


    companion object {
        fun patch(activity: Activity): KeyboardPatch {
            return KeyboardPatch(activity)
        }

        fun patch(activity: Activity, contentView: View): KeyboardPatch {
            return KeyboardPatch(activity, contentView)
        }
    }


    init {
        // 非 android.R.id.content 的内容视图无需补导航栏高度
        flag = mContentView != mActivity.findViewById(android.R.id.content)!!

    }


}
