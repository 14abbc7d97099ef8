package com.melrador.simba.widget.photoView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view for big and long pictures: scaleToFitViewMin fits the whole picture in the
 * view, scaleToFitViewMax fills the view's width or height from the top left, and scrollImage
 * moves the picture, telling which of its edges (1 left, 2 right, 4 top, 8 bottom) it reached.
 */
class XImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val current = Matrix()
    private var bitmap: Bitmap? = null

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setImage(bitmap: Bitmap) {
        this.bitmap = bitmap
        setImageBitmap(bitmap)
        fit(false)
    }

    fun scaleToFitViewMin(x: Int, y: Int, anim: Boolean, duration: Long) = fit(false, anim, duration)

    fun scaleToFitViewMax(x: Int, y: Int, anim: Boolean, duration: Long) = fit(true, anim, duration)

    private fun fit(fill: Boolean, anim: Boolean = false, duration: Long = 0) {
        val b = bitmap ?: return
        if (width == 0 || height == 0) return
        val sx = width.toFloat() / b.width
        val sy = height.toFloat() / b.height
        val scale = if (fill) maxOf(sx, sy) else minOf(sx, sy)
        val dx = if (fill) 0f else (width - b.width * scale) / 2
        val dy = if (fill) 0f else (height - b.height * scale) / 2
        val target = Matrix().apply { setScale(scale, scale); postTranslate(dx, dy) }
        if (!anim || duration <= 0) {
            current.set(target)
            imageMatrix = current
            return
        }
        val from = FloatArray(9).also { current.getValues(it) }
        val to = FloatArray(9).also { target.getValues(it) }
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            addUpdateListener {
                val f = it.animatedValue as Float
                current.setValues(FloatArray(9) { i -> from[i] + (to[i] - from[i]) * f })
                imageMatrix = current
            }
        }.start()
    }

    /** Moves the picture by dx, dy within its bounds; returns the edges it then touches. */
    fun scrollImage(dx: Int, dy: Int): Int {
        val b = bitmap ?: return 15
        val values = FloatArray(9).also { current.getValues(it) }
        val w = b.width * values[Matrix.MSCALE_X]
        val h = b.height * values[Matrix.MSCALE_Y]
        val minX = minOf(0f, width - w)
        val minY = minOf(0f, height - h)
        val x = if (w <= width) values[Matrix.MTRANS_X] else (values[Matrix.MTRANS_X] - dx).coerceIn(minX, 0f)
        val y = if (h <= height) values[Matrix.MTRANS_Y] else (values[Matrix.MTRANS_Y] - dy).coerceIn(minY, 0f)
        current.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y])
        imageMatrix = current
        var edges = 0
        if (w <= width || x >= 0f) edges = edges or 1
        if (w <= width || x <= minX) edges = edges or 2
        if (h <= height || y >= 0f) edges = edges or 4
        if (h <= height || y <= minY) edges = edges or 8
        return edges
    }
}
