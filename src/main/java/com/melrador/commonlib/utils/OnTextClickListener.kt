package com.melrador.commonlib.utils

import android.view.View

/** Click on a part of a text made clickable by [TextDecorator]; [s] is that part. */
interface OnTextClickListener {
    fun onClick(view: View, s: String)
}
