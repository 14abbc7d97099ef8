/*
 * Builds a chat input bar from layout_message_input and wires its buttons. The micro button swaps
 * the text field for an AudioRecordButton and updates its icon to match. A text watcher shows the
 * send button while there is text and the more button while the field is empty. The emoji button
 * flips a flag and its icon. Each button changes its own state first, then forwards the click to
 * an optional external listener. bindDismiss tries, through reflection, to stop the soft keyboard
 * from opening when the text field gains focus.
 */
package com.melrador.simba.widget.message

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText
import com.melrador.saasapp.R
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.audiorecord.AudioRecordButton
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView

/**
 * Only the two- and three-argument constructors exist, so the view is meant to be created from
 * XML; both run the same wiring.
 */
class MessageInputLayout : LinearLayout {

    /**
     * Called after the internal toggle has run; a null listener means the click only changes this
     * layout.
     */
    var microClickListener: View.OnClickListener? = null
    var moreClickListener: View.OnClickListener? = null
    var emojiClickListener: View.OnClickListener? = null

    /**
     * Starts false and flips on each emoji tap; here it only chooses the emoji button's icon.
     */
    private var isEmojiKeyboard = false

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_message_input, this)

        val microButton = findViewById<IconicsImageView>(R.id.micro)
        microButton.setOnClickListener {
            val input_text_field: TextInputEditText = findViewById(R.id.input_text)
            // The text field and audio button are flipped separately, so they stay opposite only
            // if the layout starts them opposite.
            input_text_field.visibility = if (input_text_field.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            val audio_button: AudioRecordButton = findViewById(R.id.button_audio)
            audio_button.visibility = if (audio_button.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // The icon follows the text field's visibility after the flip: sim_yuyin while it is
            // visible, otherwise sim_jianpan.
            microButton.setIcon(
                IconicsDrawable(getContext())
                    .icon(if (input_text_field.visibility == View.VISIBLE) SimbaITypeface.Icon.sim_yuyin else SimbaITypeface.Icon.sim_jianpan)
                    .color(ContextCompat.getColor(getContext(), R.color.textColorPrimary))
                    .sizePx(resources.getDimensionPixelSize(R.dimen.chat_message_input_imageSize))
            )
            microClickListener?.onClick(it)
        }

        val textView: TextInputEditText = findViewById(R.id.input_text)
        textView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // A null sequence changes nothing. Non-empty text shows send and hides more, and empty
            // text reverses that.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.isNotEmpty()) {
                        findViewById<Button>(R.id.send).visibility = View.VISIBLE
                        findViewById<IconicsImageView>(R.id.more).visibility = View.GONE
                    } else {
                        findViewById<Button>(R.id.send).visibility = View.GONE
                        findViewById<IconicsImageView>(R.id.more).visibility = View.VISIBLE
                    }
                }
            }
        })

        val moreButton = findViewById<IconicsImageView>(R.id.more)
        moreButton.setOnClickListener {
            moreClickListener?.onClick(it)
        }

        val emojiButton = findViewById<IconicsImageView>(R.id.emoji)
        emojiButton.setOnClickListener {
            isEmojiKeyboard = !isEmojiKeyboard
            // True gives sim_jianpan and false gives sim_biaoqing, matching the state just
            // flipped.
            val icon = if (isEmojiKeyboard) SimbaITypeface.Icon.sim_jianpan else SimbaITypeface.Icon.sim_biaoqing
            emojiButton.setIcon(
                IconicsDrawable(getContext())
                    .icon(icon)
                    .color(ContextCompat.getColor(getContext(), R.color.textColorPrimary))
                    .sizePx(resources.getDimensionPixelSize(R.dimen.chat_message_input_imageSize))
            )

            emojiClickListener?.onClick(it)
        }

        // Applied to the same input_text field the watcher observes.
        bindDismiss(findViewById(R.id.input_text))
    }


    /**
     * Repeats the three-argument constructor's wiring exactly.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_message_input, this)


        val microButton = findViewById<IconicsImageView>(R.id.micro)
        microButton.setOnClickListener {
            val input_text_field: TextInputEditText = findViewById(R.id.input_text)
            input_text_field.visibility = if (input_text_field.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            val audio_button: AudioRecordButton = findViewById(R.id.button_audio)
            audio_button.visibility = if (audio_button.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            microButton.setIcon(
                IconicsDrawable(getContext())
                    .icon(if (input_text_field.visibility == View.VISIBLE) SimbaITypeface.Icon.sim_yuyin else SimbaITypeface.Icon.sim_jianpan)
                    .color(ContextCompat.getColor(getContext(), R.color.textColorPrimary))
                    .sizePx(resources.getDimensionPixelSize(R.dimen.chat_message_input_imageSize))
            )
            microClickListener?.onClick(it)
        }

        val textView: TextInputEditText = findViewById(R.id.input_text)
        textView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.isNotEmpty()) {
                        findViewById<Button>(R.id.send).visibility = View.VISIBLE
                        findViewById<IconicsImageView>(R.id.more).visibility = View.GONE
                    } else {
                        findViewById<Button>(R.id.send).visibility = View.GONE
                        findViewById<IconicsImageView>(R.id.more).visibility = View.VISIBLE
                    }
                }
            }
        })

        val moreButton = findViewById<IconicsImageView>(R.id.more)
        moreButton.setOnClickListener {
            moreClickListener?.onClick(it)
        }

        val emojiButton = findViewById<IconicsImageView>(R.id.emoji)
        emojiButton.setOnClickListener {
            isEmojiKeyboard = !isEmojiKeyboard
            val icon = if (isEmojiKeyboard) SimbaITypeface.Icon.sim_jianpan else SimbaITypeface.Icon.sim_biaoqing
            emojiButton.setIcon(
                IconicsDrawable(getContext())
                    .icon(icon)
                    .color(ContextCompat.getColor(getContext(), R.color.textColorPrimary))
                    .sizePx(resources.getDimensionPixelSize(R.dimen.chat_message_input_imageSize))
            )

            emojiClickListener?.onClick(it)
        }

        bindDismiss(findViewById(R.id.input_text))

    }

    /**
     * 获取焦点时不弹出系统软键盘
     */
    private fun bindDismiss(et: EditText) {
        try {
            val cls = EditText::class.java
            // getMethod looks up a public setShowSoftInputOnFocus(boolean), inherited ones
            // included, and invokes it with false.
            val method = cls.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            // Any exception is swallowed, so if the lookup or call fails, focus behaves as before
            // and the constructor still completes.
            method.invoke(et, false)
        } catch (e: Exception) {
        }
    }
}
