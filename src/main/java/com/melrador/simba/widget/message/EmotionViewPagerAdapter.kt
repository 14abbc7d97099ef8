/*
 * Supplies one pager page per group of 20 emojis, each a centered 7-column GridView backed by an
 * EmojiAdapter that starts at that page's first index. The page count is fixed when the adapter is
 * built. A click works out its page from the grid's tag. It then sends either "/DEL" or the emoji
 * text to the listener.
 */
package com.melrador.simba.widget.message

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class EmotionViewPagerAdapter(
        private val mEmotionLayoutWidth: Int,
        private val mEmotionLayoutHeight: Int,
        private val listener: IEmotionSelectedListener?)
    : PagerAdapter() {

    private var mClickListener : AdapterView.OnItemClickListener? = object : AdapterView.OnItemClickListener{
        override fun onItemClick(parent: AdapterView<*>, itemView: View?, position: Int, id: Long) {
            // The page index stored as the grid's tag in instantiateItem.
            val pageNo = parent.tag as Int
            val itemCount = EmojiManager.getDisplayCount()
            val dataIndex = pageNo * EmotionLayout.EMOJI_PER_PAGE + position
            // Slot 20 is the delete cell, and cells past the last emoji on the final page also act
            // as delete; on page 2 with 45 emojis, position 10 gives index 50 ≥ 45.
            if (position == EmotionLayout.EMOJI_PER_PAGE || dataIndex >= itemCount) {
                listener?.onSelected("/DEL")
            } else {
                // The lookup uses the row id that the grid's adapter reports, not dataIndex; empty
                // text is ignored.
                val key = EmojiManager.getDisplayText(id.toInt())
                if (!TextUtils.isEmpty(key)) {
                    listener?.onSelected(key!!)
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, itemView, position)
        }
    }

    private var mPageCount: Int = 0

    init {
        mPageCount = Math.ceil((EmojiManager.getDisplayCount() / EmotionLayout.EMOJI_PER_PAGE.toFloat()).toDouble()).toInt()
    }

    override fun getCount(): Int {
        // With no emojis there is still one page.
        return if (mPageCount == 0) 1 else mPageCount
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the page's layout view itself as its key.
        return view === o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val layout = RelativeLayout(context)
        layout.gravity = Gravity.CENTER
        val gridView = GridView(context)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        gridView.layoutParams = layoutParams
        gridView.gravity = Gravity.CENTER
        // Tagging the grid lets the shared click listener recover which page it belongs to.
        gridView.tag = position
        gridView.onItemClickListener = mClickListener

        gridView.adapter = EmojiAdapter(context, mEmotionLayoutWidth, mEmotionLayoutHeight,
                position * EmotionLayout.EMOJI_PER_PAGE)
        gridView.numColumns = EmotionLayout.EMOJI_COLUMNS
        layout.addView(gridView)
        container.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        // Removes the layout view that instantiateItem added for this position.
        container.removeView(o as View)
    }
}
