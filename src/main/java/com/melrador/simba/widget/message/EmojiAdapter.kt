package com.melrador.simba.widget.message

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

/**
 * One page of the emotion grid: EMOJI_PER_PAGE emojis from [startIndex] on, then the delete cell.
 * An item's id is its index in [EmojiManager], which the page's click listener reads.
 */
class EmojiAdapter(
    private val context: Context,
    private val emotionLayoutWidth: Int,
    private val emotionLayoutHeight: Int,
    private val startIndex: Int
) : BaseAdapter() {

    override fun getCount(): Int =
        minOf(EmotionLayout.EMOJI_PER_PAGE, maxOf(0, EmojiManager.getDisplayCount() - startIndex)) + 1

    override fun getItem(position: Int): Any? = EmojiManager.getDisplayText(startIndex + position)

    override fun getItemId(position: Int): Long = (startIndex + position).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val cellHeight = emotionLayoutHeight / EmotionLayout.EMOJI_ROWS
        val params = AbsListView.LayoutParams(emotionLayoutWidth / EmotionLayout.EMOJI_COLUMNS, cellHeight)
        if (position == count - 1) {
            return TextView(context).apply {
                layoutParams = params
                gravity = Gravity.CENTER
                text = "⌫"
            }
        }
        return ImageView(context).apply {
            layoutParams = params
            val pad = cellHeight / 5
            setPadding(pad, pad, pad, pad)
            setImageDrawable(EmojiManager.getDrawable(context, startIndex + position))
        }
    }
}
