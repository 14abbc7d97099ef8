/*
 * A pager snap helper that passes each computed snap target to selectLis before returning it, and
 * wraps targets past the last item back to position 0.
 */
package com.melrador.simba.widget

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.utils.LogUtils

class ViewPagerSnapHelper (val selectLis: (Int) -> Unit) : PagerSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        // With itemCount 5, a target of 5 becomes 0; NO_POSITION (-1) is below itemCount and
        // passes through unchanged.
        var index = if (super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                >= layoutManager.itemCount
        ) {
            0
        } else {
            super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }
        selectLis(index)
        LogUtils.httpLog("----->" + "findTargetSnapPosition = $index")
        return index
    }


}
