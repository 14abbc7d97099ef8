/*
 * Stand-in for q.rorbin.badgeview (BadgeView, served by no registry): written from the app's
 * callers. A red-dot count drawn over the view it is bound to; 0 hides it, and without exact mode
 * counts above 99 show as "99+".
 */
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

interface Badge {
    var badgeNumber: Int
    fun bindTarget(targetView: View): Badge
    fun setBadgeNumber(badgeNum: Int): Badge
    fun setExactMode(isExact: Boolean): Badge
    fun setShowShadow(showShadow: Boolean): Badge
    fun setBadgeBackgroundColor(color: Int): Badge
    fun setBadgeTextSize(size: Int, isDpValue: Boolean): Badge
    fun setBadgeGravity(gravity: Int): Badge
}

class QBadgeView(context: Context) : View(context), Badge {

    private val background = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 11 * context.resources.displayMetrics.scaledDensity
    }
    private var exact = false
    private var badgeGravity = Gravity.END or Gravity.TOP

    override var badgeNumber: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun bindTarget(targetView: View): Badge {
        (parent as? ViewGroup)?.removeView(this)
        (targetView as? ViewGroup ?: targetView.parent as? ViewGroup)
            ?.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return this
    }

    override fun setBadgeNumber(badgeNum: Int): Badge {
        badgeNumber = badgeNum
        return this
    }

    override fun setExactMode(isExact: Boolean): Badge {
        exact = isExact
        invalidate()
        return this
    }

    override fun setShowShadow(showShadow: Boolean): Badge = this

    override fun setBadgeBackgroundColor(color: Int): Badge {
        background.color = color
        invalidate()
        return this
    }

    override fun setBadgeTextSize(size: Int, isDpValue: Boolean): Badge {
        text.textSize = if (isDpValue) size * resources.displayMetrics.density else size.toFloat()
        invalidate()
        return this
    }

    override fun setBadgeGravity(gravity: Int): Badge {
        badgeGravity = gravity
        invalidate()
        return this
    }

    override fun onDraw(canvas: Canvas) {
        if (badgeNumber <= 0) return
        val label = if (!exact && badgeNumber > 99) "99+" else badgeNumber.toString()
        val radius = text.textSize * 0.8f
        val w = maxOf(radius * 2, text.measureText(label) + radius)
        val cx = when (badgeGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.START, Gravity.LEFT -> w / 2
            Gravity.CENTER_HORIZONTAL -> width / 2f
            else -> width - w / 2
        }
        val cy = if (badgeGravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL) height / 2f else radius
        canvas.drawRoundRect(cx - w / 2, cy - radius, cx + w / 2, cy + radius, radius, radius, background)
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text)
    }
}
