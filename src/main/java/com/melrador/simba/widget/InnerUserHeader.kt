package com.melrador.simba.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A colleague's round avatar: an image loaded into it, or else the last two characters of the
 * user's name on a circle of bgColor.
 */
class InnerUserHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var bgColor: Int = Color.parseColor("#4A90E2")
        @JvmName("putBgColor") set(value) {
            field = value
            invalidate()
        }

    var userName: String? = null
        @JvmName("putUserName") set(value) {
            field = value
            setImageDrawable(null)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setUserName(name: String?) {
        userName = name
    }

    fun setBgColor(color: Int) {
        bgColor = color
    }

    override fun onDraw(canvas: Canvas) {
        val name = userName
        if (drawable != null || name.isNullOrEmpty()) {
            super.onDraw(canvas)
            return
        }
        val radius = minOf(width, height) / 2f
        paint.color = bgColor
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.color = Color.WHITE
        paint.textSize = radius * 0.7f
        paint.textAlign = Paint.Align.CENTER
        val shown = name.takeLast(2)
        val baseline = height / 2f - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(shown, width / 2f, baseline, paint)
    }
}
