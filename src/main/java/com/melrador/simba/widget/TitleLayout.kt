/*
 * A title bar view that inflates title_layout into itself and exposes setters that look up child
 * views by id on every call, changing their visibility, text, icons and click handlers. No child
 * reference is cached, so each call acts on whatever view the id resolves to at that moment.
 * setCount and hideCount drive the msg_count container, which setCount refills with a new badge
 * through toViewCount. showSubmit hides the menu and extra icons that showMenu and showExtra
 * reveal.
 */
package com.melrador.simba.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.inflate
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.tracker.trackerClickEvent
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.view.IconicsImageView

import q.rorbin.badgeview.QBadgeView

import timber.log.Timber

class TitleLayout : RelativeLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }


    /**
     * Every constructor calls this, so all three creation paths end up with the same inflated
     * child layout added to this view.
     */
    private fun init(context: Context) {
        addView(inflate(R.layout.title_layout))
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.title_tv)?.text = title.toSafe()
        // The title is shown only when isShown is false; isShown is also false when an ancestor is
        // hidden, so show may run even if the title itself is already visible.
        if (!findViewById<TextView>(R.id.title_tv).isShown)
            findViewById<TextView>(R.id.title_tv).show()
    }

    fun setSubTitle(title: String?) {
        findViewById<TextView>(R.id.title_sub)?.text = title.toSafe()
        findViewById<TextView>(R.id.title_sub)?.show()
    }

    fun getSubTitle(): TextView? {
        return findViewById(R.id.title_sub)
    }

    /**
     * The container is made visible first; passing 3 makes toViewCount choose msg_count as the
     * place for the badge.
     */
    fun setCount(context: Context, count: Int) {
        findViewById<RelativeLayout>(R.id.msg_count)?.show()
        toViewCount(context, 3, count)
    }

    fun hideLineBottom() {
        findViewById<View>(R.id.v_line).hide()
    }

    fun hideCount() {
        findViewById<RelativeLayout>(R.id.msg_count)?.hide()
    }

    fun setTitleTextSize(size: Float) {
        findViewById<TextView>(R.id.title_tv)?.textSize = size
    }

    fun setTitleEmsSize(size: Int) {
        findViewById<TextView>(R.id.title_tv)?.maxEms = size
    }

    fun getTitle(): String? {
        return findViewById<TextView>(R.id.title_tv)?.text?.toString().toSafe()
    }

    fun showBack() {
        findViewById<IconicsImageView>(R.id.title_back)?.show()
        // The click handler is attached only inside doWithActivity's block; it finishes the
        // Activity supplied there and then records a click event with trackerClickEvent.
        doWithActivity { ac: Activity ->
            findViewById<IconicsImageView>(R.id.title_back)?.setOnClickListener {
                ac.finish()
                trackerClickEvent("返回", "返回", errMsg = "顶部导航")
            }
        }
    }

    /**
     * Non-null getter with no safe call, so it relies on title_back being present in the inflated
     * layout.
     */
    val titleBack: IconicsImageView
        get() = findViewById(R.id.title_back)

    fun hideBack() {
        findViewById<IconicsImageView>(R.id.title_back)?.hide()
    }

    /**
     * The icon is tinted with the given color resource, black by default; calling again replaces
     * the earlier listener, since a view keeps a single click listener.
     */
    fun showMenu(icon: SimbaITypeface.Icon, color: Int = android.R.color.black, clickListener: (() -> Unit)) {
        findViewById<IconicsImageView>(R.id.title_menu)?.show()
        findViewById<IconicsImageView>(R.id.title_menu)?.setIcon(IconicsDrawable(context).icon(icon).color(context.resources.getColor(color)))
        findViewById<IconicsImageView>(R.id.title_menu)?.setOnClickListener {
            clickListener()
        }
    }

    fun showMenu(icon: Int, clickListener: (() -> Unit)) {
        findViewById<IconicsImageView>(R.id.title_menu)?.show()
        findViewById<IconicsImageView>(R.id.title_menu)?.setImageResource(icon)
        findViewById<IconicsImageView>(R.id.title_menu)?.setOnClickListener {
            clickListener()
        }
    }

    fun showExtra(icon: IIcon, color: Int = android.R.color.black, clickListener: (() -> Unit)) {
        findViewById<IconicsImageView>(R.id.title_ext)?.show()
        findViewById<IconicsImageView>(R.id.title_ext)?.setIcon(IconicsDrawable(context).icon(icon).color(context.resources.getColor(color)))
        findViewById<IconicsImageView>(R.id.title_ext).setOnClickListener {
            clickListener()
        }
    }

    fun showExtra(icon: Int, clickListener: (() -> Unit)) {
        findViewById<IconicsImageView>(R.id.title_ext)?.show()
        findViewById<IconicsImageView>(R.id.title_ext)?.setImageResource(icon)
        findViewById<IconicsImageView>(R.id.title_ext)?.setOnClickListener {
            clickListener()
        }
    }

    fun showSubmit(tv: String?, clickListener: (() -> Unit)) {
        // Both icon slots are hidden before the text button is shown, so calling this after
        // showMenu or showExtra leaves only the submit text visible of the three.
        findViewById<IconicsImageView>(R.id.title_ext)?.hide()
        findViewById<IconicsImageView>(R.id.title_menu)?.hide()
        findViewById<TextView>(R.id.title_submit)?.show()
        findViewById<TextView>(R.id.title_submit)?.text = tv.toSafe()
        findViewById<TextView>(R.id.title_submit)?.setOnClickListener {
            clickListener()
        }
    }

    fun setSubmitTitle(text: String?) {
        findViewById<TextView>(R.id.title_submit)?.text = text.toSafe()
    }

    /**
     * This sets state rather than querying it: a disabled title_submit does not fire its click
     * listener, and the default argument re-enables it.
     */
    fun isEnableSubmit(enable: Boolean = true) {
        findViewById<TextView>(R.id.title_submit)?.isEnabled = enable
    }

    /**
     * Paints title_root, not this view itself, with the given color resource.
     */
    fun setTitleColor(color: Int = R.color._ededed) {
        findViewById<LinearLayout>(R.id.title_root)?.setBackgroundColor(context.resources.getColor(color))
    }

    fun setLeftTv(tv: String?, clickListener: (() -> Unit)) {
        findViewById<TextView>(R.id.title_left_tv)?.show()
        findViewById<TextView>(R.id.title_left_tv)?.setOnClickListener {
            clickListener()
        }
        findViewById<TextView>(R.id.title_left_tv)?.text = tv.toSafe()
    }

    // Replaces the content of the msg_count container with a fresh badge target showing the count
    private fun toViewCount(context: Context,
                            i: Int, count: Int) {
        Timber.d("%s =========> %s", i, count)
        val vg = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        vg.layoutParams = layoutParams
        var rl: RelativeLayout? = null
        // Only i == 3 selects a container; any other value leaves rl null, so the wrapper is never
        // attached and the badge binds to a detached view.
        when (i) {
            3 -> {
                rl = findViewById(R.id.msg_count)
            }
        }
        // Clearing first means repeated setCount calls swap in one new wrapper and badge instead
        // of stacking them inside msg_count.
        rl?.removeAllViews()
        rl?.addView(vg)
        // The badge targets the MATCH_PARENT wrapper, so it covers the whole msg_count area and is
        // placed at its start, vertically centred.
        val badge = QBadgeView(context).bindTarget(vg)
                .setExactMode(false)
                .setShowShadow(false)
                .setBadgeBackgroundColor(ContextCompat.getColor(context, R.color._9f9f9f))
                .setBadgeTextSize(11f.toPx(), false)
                .setBadgeGravity(
                        Gravity.START or Gravity.CENTER_VERTICAL)
        // Negative counts are clamped to zero: count -3 gives badgeNumber 0, while count 7 gives
        // 7.
        if (count <= 0) {
            badge.badgeNumber = 0
        } else {
            badge.badgeNumber = count
        }
        Timber.d("%s =========> %s", i, count)
    }
}
