/*
 * Builds an emoji panel: a ViewPager of emoji pages plus a row of page-indicator dots. Nothing is
 * inflated until the first onSizeChanged, because the pager adapter needs the width and height
 * saved in onMeasure; later size changes replace the adapter with one built for the new size. The
 * adapter captures the listener when it is built, so a listener set afterwards only takes effect
 * at the next size change. Scrolling the pager feeds the visible page index into setCurPage, which
 * reuses, adds or hides dot views to match the page count.
 */
package com.melrador.simba.widget.message

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ConvertUtils
import com.melrador.saasapp.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import timber.log.Timber

/**
 *
 * 项目名: simba
 * 文件名: EmotionLayout
 * 项目描述: 表情布局
 *
 */
class EmotionLayout @JvmOverloads constructor(
        private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(mContext, attrs, defStyleAttr), View.OnClickListener {

    private var mVpEmotioin: ViewPager? = null
    private var mLlPageNumber: LinearLayout? = null

    /**
     * Saved on every measure pass and handed to each new adapter.
     */
    private var mMeasuredWidth: Int = 0
    private var mMeasuredHeight: Int = 0

    private var mEmotionSelectedListener: IEmotionSelectedListener? = null

    fun setEmotionSelectedListener(emotionSelectedListener: IEmotionSelectedListener?) {
        // A null argument keeps whatever listener was set before and only logs.
        if (emotionSelectedListener != null) {
            mEmotionSelectedListener = emotionSelectedListener
        } else {
            Timber.d("IEmotionSelectedListener is null")
        }
    }

    private var mMessageEditText: EditText? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A null pager means the layout has not been inflated yet, so this first size change
        // inflates it and attaches the scroll listener once; later calls only rebuild the adapter.
        if (mVpEmotioin == null) {
            init()
            initListener()
        } else {
            fillVpEmotioin()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mMeasuredWidth = measureWidth(widthMeasureSpec)
        mMeasuredHeight = measureHeight(heightMeasureSpec)
        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight)
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps 200dp at the given size (a 150dp limit gives
     * 150dp), and UNSPECIFIED falls to 200dp.
     */
    private fun measureWidth(widthMeasureSpec: Int): Int {
        val specModel = MeasureSpec.getMode(widthMeasureSpec)
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        val defaultSize = ConvertUtils.dp2px(200f)
        var result = defaultSize
        when (specModel) {
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.AT_MOST -> result = Math.min(defaultSize, specSize)
        }
        return result
    }

    private fun measureHeight(heightMeasureSpec: Int): Int {
        val specModel = MeasureSpec.getMode(heightMeasureSpec)
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        val defaultSize = ConvertUtils.dp2px(200f)
        var result = defaultSize
        when (specModel) {
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.AT_MOST -> result = Math.min(defaultSize, specSize)
        }
        return result
    }

    private fun init() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root adds the panel's children straight into this LinearLayout.
        inflater.inflate(R.layout.layout_message_emotion, this)
        mVpEmotioin = findViewById<View>(R.id.vpEmotioin) as ViewPager
        mLlPageNumber = findViewById<View>(R.id.llPageNumber) as LinearLayout

        fillVpEmotioin()
    }

    private fun initListener() {
        if (mVpEmotioin != null) {
            mVpEmotioin!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // position is the page at the left edge while dragging, so the selected dot
                    // follows the scroll as it moves.
                    setCurPageCommon(position)
                }

                override fun onPageSelected(position: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }

    private fun setCurPageCommon(position: Int) {
        // Page count matches the adapter's: with 45 emojis and 20 per page, ceil(45 / 20) gives 3.
        setCurPage(position, Math.ceil((EmojiManager.getDisplayCount() / EMOJI_PER_PAGE.toFloat()).toDouble()).toInt())
    }

    private fun fillVpEmotioin() {
        // A fresh adapter picks up the current measured size and listener; the old dots are
        // cleared so setCurPage rebuilds them from scratch.
        val adapter = EmotionViewPagerAdapter(
                mMeasuredWidth, mMeasuredHeight, mEmotionSelectedListener
        )
        mVpEmotioin?.adapter = adapter
        // 重置
        mLlPageNumber?.removeAllViews()

        setCurPageCommon(0)
    }

    /**
     * @param page      页
     * @param pageCount 页数
     */
    private fun setCurPage(page: Int, pageCount: Int) {
        var iv: ImageView? = null
        val count = mLlPageNumber!!.childCount

        val max = Math.max(count, pageCount)
        for (i in 0 until max) {
            // When enough dots exist, extras beyond pageCount are hidden; with 3 dots and 2 pages,
            // the third is set GONE.
            if (pageCount <= count) {
                if (i >= pageCount) {
                    mLlPageNumber!!.getChildAt(i).visibility = View.GONE
                    continue
                } else {
                    iv = mLlPageNumber!!.getChildAt(i) as ImageView
                }
            } else {
                // With 2 dots and 3 pages, the first two are reused and a third is created.
                if (i < count) {
                    iv = mLlPageNumber!!.getChildAt(i) as ImageView
                } else {
                    iv = ImageView(mContext)
                    iv.setBackgroundResource(R.drawable.selector_view_pager_indicator)
                    val lp = LinearLayout.LayoutParams(ConvertUtils.dp2px(8f), ConvertUtils.dp2px(8f))
                    iv.layoutParams = lp
                    // The margins are set after assignment, which still works because lp is the
                    // same object the view holds.
                    lp.leftMargin = ConvertUtils.dp2px(3f)
                    lp.rightMargin = ConvertUtils.dp2px(3f)

                    mLlPageNumber!!.addView(iv)
                }
            }
            // Each dot's view id is set to its page index, and only the dot at page is selected.
            iv.id = i
            iv.isSelected = i == page

            iv.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Only reports the click to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun attachEditText(messageEditText: EditText) {
        this.mMessageEditText = messageEditText
    }

    companion object {

        const val EMOJI_ROWS = 3

        const val EMOJI_COLUMNS = 7

        /**
         * One cell of the 3 × 7 grid is kept for the delete key, leaving 20 emojis per page.
         */
        const val EMOJI_PER_PAGE = EMOJI_ROWS * EMOJI_COLUMNS - 1
    }

}
