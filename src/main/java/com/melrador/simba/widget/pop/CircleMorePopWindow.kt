/*
 * Builds and shows two transparent popup menus tied to an anchor view. The like/comment menu is
 * placed to the left of the anchor, and its width grows open through popAnimator. The delete menu
 * drops down below the anchor. Both popups close on a touch outside them and report the chosen
 * action through the caller's callbacks.
 */
package com.melrador.simba.widget.pop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import kotlinx.android.synthetic.main.pop_circle.view.*
import kotlinx.android.synthetic.main.pop_circle_delete.view.*

object CircleMorePopWindow {

    fun showAtLeft(
        context: Context?, view: View, hasLike: Boolean,
         onLike: (hasLike:Boolean) -> Unit,
        onComment: () -> Unit
    ) {
        val window = PopupWindow(context)
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        window.isOutsideTouchable = true
        window.isFocusable = true
        // An outside touch closes the popup and consumes the event. Any other event returns false,
        // so the content views still get their clicks.
        window.setTouchInterceptor(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                window.dismiss()
                return@OnTouchListener true
            }
            false
        })

        //  获取控件在屏幕上的位置
        var location = IntArray(2)
        view.getLocationOnScreen(location)
        val contentView = View.inflate(context, R.layout.pop_circle, null)
        window.contentView = contentView
        // The label follows the current state: "赞" when not yet liked, "取消" when already liked.
        if (!hasLike) {
            contentView.user_like_tv.text = "赞"
        } else {
            contentView.user_like_tv.text = "取消"
        }

        contentView.user_like_rl.isEnabled = true
        contentView.user_like_rl.setOnClickListener {
            // Disabling the row first stops a quick second tap from calling onLike twice before
            // the popup closes.
            contentView.user_like_rl.isEnabled = false
            // Passes the toggled state, so hasLike = true calls onLike(false).
            onLike(!hasLike)
            window.dismiss()
        }

        contentView.circle_comment_rl.setOnClickListener {
            window.dismiss()
            onComment()
        }
        popAnimator(contentView.circle_pop_rl, true)
        // Closing runs the collapse animation on the same view that expanded.
        window.setOnDismissListener {
            popAnimator(contentView.circle_pop_rl, false)
        }
        // Places the popup's top-left corner 175f.toPx() to the left of the anchor's screen x and
        // 9f.toPx() above its screen y.
        window.showAtLocation(
            view, Gravity.NO_GRAVITY,
            location[0] - 175f.toPx(),
            location[1] - 9f.toPx()
        )
    }

    // Animates the view's width from 0 to 170f.toPx() when opening, or back to 0 when closing,
    // over 200 ms.
    fun popAnimator(view: View, isOpen: Boolean) {
        val mAnimator = ValueAnimator.ofInt(
            if (isOpen) 0 else 170f.toPx(),
            if (isOpen) 170f.toPx() else 0
        )
        mAnimator.addUpdateListener { animation ->
            //获取当前属性值
            val value = animation.animatedValue
            if (value is Int) {
                val layoutParams = view.layoutParams
                layoutParams.width = value
                // Assigning the params again is what makes the view lay out at the new width.
                view.layoutParams = layoutParams
            }
        }

        //设置动画时长
        mAnimator.duration = 200
        //启动动画
        mAnimator.start()
    }

    // Shows a single delete action below the anchor and closes before calling click.
    fun showDeletePop(context: Context?, view: View, click: () -> Unit) {
        val window = PopupWindow(context)
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.setTouchInterceptor(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                window.dismiss()
                return@OnTouchListener true
            }
            false
        })

        //  获取控件在屏幕上的位置
        var location = IntArray(2)
        view.getLocationOnScreen(location)
        val contentView = View.inflate(context, R.layout.pop_circle_delete, null)

        contentView.comment_delete.setOnClickListener {
            window.dismiss()
            click()
        }
        window.contentView = contentView

        window.showAsDropDown(
            view
        )
    }
}
