package com.melrador.simba.widget.message

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import java.util.regex.Pattern

/**
 * Message text as shown in chat: each emoji becomes its image, and with links on, phone numbers,
 * web addresses and long numbers become tappable (in that order of precedence), handing the tapped
 * text to the click function.
 */
object MoonUtils {

    private const val DEFAULT_SCALE = 0.4f
    private const val EMOJI_DP_PER_SCALE = 50f

    private val emojiPattern: Pattern by lazy {
        Pattern.compile(EmojiManager.emojis.map { it.unicode }.sortedByDescending { it.length }
            .joinToString("|") { Pattern.quote(it) })
    }
    private val linkPatterns = listOf(
        Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)"),
        Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+"),
        Pattern.compile("\\d{6,}")
    )

    fun makeSpannableStringTags(context: Context, value: String, align: Int): SpannableString =
        makeSpannableStringTags(context, value, DEFAULT_SCALE, align, {}, false)

    fun makeSpannableStringTags(
        context: Context,
        value: String,
        scale: Float,
        align: Int,
        click: (String) -> Unit,
        links: Boolean
    ): SpannableString {
        val spannable = SpannableString(value)
        val size = (EMOJI_DP_PER_SCALE * scale * context.resources.displayMetrics.density).toInt()
        val emojis = emojiPattern.matcher(value)
        while (emojis.find()) {
            val index = EmojiManager.emojis.indexOfFirst { it.unicode == emojis.group() }
            val drawable = EmojiManager.getDrawable(context, index) ?: continue
            drawable.setBounds(0, 0, size, size)
            spannable.setSpan(ImageSpan(drawable, align), emojis.start(), emojis.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (links) {
            val taken = BooleanArray(value.length)
            for (pattern in linkPatterns) {
                val m = pattern.matcher(value)
                while (m.find()) {
                    if ((m.start() until m.end()).any { taken[it] }) continue
                    (m.start() until m.end()).forEach { taken[it] = true }
                    val text = m.group()
                    spannable.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) = click(text)
                    }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return spannable
    }
}
