package com.melrador.commonlib.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.melrador.R
import com.melrador.commonlib.CommonLibInit

/** A round avatar showing the first character of a name, white on colorAccent. */
class TextDrawable private constructor(
    private val text: String,
    textSizePx: Int,
    private val width: Int,
    private val height: Int,
    background: Int
) : Drawable() {

    companion object {
        @JvmStatic
        fun getDefaultDrawable(text: String?, textSizePx: Int, width: Int, height: Int): Drawable =
            TextDrawable(
                text?.trim()?.take(1) ?: "",
                textSizePx,
                width,
                height,
                ContextCompat.getColor(CommonLibInit.application, R.color.colorAccent)
            )
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = background }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = textSizePx.toFloat()
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        canvas.drawOval(RectF(b), backgroundPaint)
        val baseline = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, b.exactCenterX(), baseline, textPaint)
    }

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
