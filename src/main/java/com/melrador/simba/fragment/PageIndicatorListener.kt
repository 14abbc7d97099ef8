/*
 * Keeps a row of page dots in the fragment's selecter_root layout in step with a
 * PagerGridLayoutManager. onPageSizeChanged rebuilds one dot per page on the main thread, with the
 * first dot fully opaque and the rest at 0.3 alpha. onPageSelect then moves the full alpha to the
 * selected page's dot. Both methods look up the layout through requireView each time, so the
 * fragment's view must exist when either is called.
 */
package com.melrador.simba.fragment

import android.widget.LinearLayout
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.widget.layout_manager.PagerGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 分页并当前页索引监听
 */
class PageIndicatorListener(private val fragment: MessageInputTypesFragment) : PagerGridLayoutManager.PageListener {

    override fun onPageSizeChanged(pageSize: Int) {
        LogUtils.httpLog("----->pageSize = $pageSize")
        // Dots are rebuilt in selecter_root on the main thread; children already there are removed.
        fragment.launch(Dispatchers.Main) {
            fragment.requireView().findViewById<LinearLayout>(R.id.selecter_root).removeAllViews()
            // With a single page no dots are drawn, so the row stays empty after the clear above.
            if (pageSize == 1)
                return@launch
            val height = 7F.toPx()
            val margin = 4.5F.toPx()
            // Every dot shares this one params object: a 7-unit square converted by toPx, with 4.5
            // on each side.
            val params = LinearLayout.LayoutParams(height, height)
            params.leftMargin = margin
            params.rightMargin = margin

            for (index in 0 until pageSize) {
                val imageView = NiceImageView(fragment.activity)
                imageView.setCornerRadius(3.5F.toPx())
                imageView.alpha = if (index == 0) 1.0f else 0.3f
                imageView.layoutParams = params
                imageView.setImageResource(R.drawable.selecter_bg)
                fragment.requireView().findViewById<LinearLayout>(R.id.selecter_root).addView(imageView)
            }
        }
    }

    override fun onPageSelect(pageIndex: Int) {
        val length = fragment.requireView().findViewById<LinearLayout>(R.id.selecter_root).childCount

        // If pageIndex is outside 0 until childCount, every dot ends up dimmed to 0.3.
        for (index in 0 until length) {
            if (index == pageIndex) {
                fragment.requireView().findViewById<LinearLayout>(R.id.selecter_root).getChildAt(index)?.alpha = 1f
            } else {
                fragment.requireView().findViewById<LinearLayout>(R.id.selecter_root).getChildAt(index)?.alpha = 0.3f
            }
        }
    }

}
