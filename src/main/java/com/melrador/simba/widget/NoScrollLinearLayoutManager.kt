package com.melrador.simba.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list that does not scroll by itself, for lists shown inside another scrolling view.
 */
class NoScrollLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically() = false
}
