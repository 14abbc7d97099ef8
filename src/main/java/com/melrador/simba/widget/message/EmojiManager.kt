package com.melrador.simba.widget.message

import android.content.Context
import android.graphics.drawable.Drawable
import com.vanniktech.emoji.emoji.Emoji
import com.vanniktech.emoji.google.GoogleEmojiProvider

/**
 * The emojis the emotion panel offers, in the order of the Google set that MainApplication
 * installs; an emoji's display text is its unicode string.
 */
object EmojiManager {

    internal val emojis: List<Emoji> by lazy {
        GoogleEmojiProvider().categories.flatMap { it.emojis.asList() }.filter { !it.isDuplicate }
    }

    fun getDisplayCount(): Int = emojis.size

    fun getDisplayText(index: Int): String? = emojis.getOrNull(index)?.unicode

    fun getDrawable(context: Context, index: Int): Drawable? = emojis.getOrNull(index)?.getDrawable(context)
}
