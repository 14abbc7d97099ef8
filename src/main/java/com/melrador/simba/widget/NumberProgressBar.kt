package com.melrador.simba.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A thin progress bar with its percentage written at the end of the reached part.
 */
class NumberProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var max = 100

    var progress = 0
        set(value) {
            field = value.coerceIn(0, max)
            onProgressBarListener?.onProgressChange(field, max)
            invalidate()
        }

    var onProgressBarListener: OnProgressBarListener? = null

    private val reached = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3498DB") }
    private val unreached = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CCCCCC") }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3498DB") }

    override fun onDraw(canvas: Canvas) {
        text.textSize = height * 0.8f
        val label = "$progress%"
        val labelWidth = text.measureText(label)
        val barWidth = width - labelWidth - 8
        val end = barWidth * progress / max
        val top = height / 2f - 2
        canvas.drawRect(0f, top, end, top + 4, reached)
        canvas.drawText(label, end + 4, height / 2f - (text.descent() + text.ascent()) / 2, text)
        canvas.drawRect(end + labelWidth + 8, top, width.toFloat(), top + 4, unreached)
    }
}
