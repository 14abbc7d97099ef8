/*
 * Holds the pixel height, colour resource and width that SpaceViewHolder applies to a spacer row.
 */
package com.melrador.simba.viewholder

import android.view.ViewGroup

import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R

class SpaceItem(
    var lenth: Int = 10f.toPx(),
    val color: Int = R.color._ededed,
    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
)
