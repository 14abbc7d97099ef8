/*
 * Returns true from onLongClick, so every long press counts as handled.
 */
package com.melrador.im.fragment

import android.view.View

/**
 * 消耗掉长按事件
 */
object ConsumeLongClick : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        return true
    }
}
