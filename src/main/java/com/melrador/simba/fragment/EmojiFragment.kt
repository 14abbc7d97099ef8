package com.melrador.simba.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.melrador.simba.widget.message.EmotionLayout
import com.melrador.simba.widget.message.IEmotionSelectedListener

/**
 * The chat's emoji panel: a picked emoji goes into the text field that has the focus, and the
 * delete cell deletes one character there.
 */
class EmojiFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val emotionLayout = EmotionLayout(requireContext())
        emotionLayout.setEmotionSelectedListener(object : IEmotionSelectedListener {
            override fun onSelected(key: String?) {
                val editText = activity?.currentFocus as? EditText ?: return
                if (key == "/DEL") {
                    editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                } else if (key != null) {
                    editText.text.replace(editText.selectionStart.coerceAtLeast(0), editText.selectionEnd.coerceAtLeast(0), key)
                }
            }
        })
        return emotionLayout
    }
}
