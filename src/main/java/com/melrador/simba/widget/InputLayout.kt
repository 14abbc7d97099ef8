/*
 * A chat input bar: it inflates message_input, gives the text field and the panel container to
 * input_sil, and switches between typing, voice, emoji and "more" panels. The host is expected to
 * call setAudioSendListener and setOnSendListener, then initEmoji and adjustKeyboard. Four bottom
 * buttons share their isSelected flags through onBtClick, so tapping a selected button returns to
 * text mode. The icon of the voice button also depends on isTransSelect, which the voice fragment
 * sets. Sending text always reads the field at that moment and then clears it.
 */
package com.melrador.simba.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.vvalidator.util.show
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.inflate
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.bean.EventOpenRecord
import com.melrador.simba.ex.launchUI
import com.melrador.simba.fragment.MessageInputTypesFragment
import com.melrador.simba.fragment.PanelVoiceFragment
import com.melrador.simba.tracker.trackerClickEvent
import com.vanniktech.emoji.EmojiImageView
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiView
import com.vanniktech.emoji.Utils
import com.vanniktech.emoji.emoji.Emoji
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener
import com.vanniktech.emoji.listeners.OnEmojiClickListener
import com.werb.library.MoreAdapter

import kotlinx.android.synthetic.main.message_input.view.*
import kotlinx.coroutines.delay

class InputLayout : RelativeLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Set only by the voice fragment's translate toggle; it picks the icon_voice_t or icon_voice_s
     * image each time voice mode is shown.
     */
    private var isTransSelect = false
    /**
     * A no-op by default; initEmoji passes the fragment whatever lambda is stored here when
     * initEmoji runs.
     */
    var sendVoice = { localPath: String, durationSeconds: Long ->
    }
    private fun initView() {
        val inflate = inflate(R.layout.message_input)
        addView(inflate)
        input_sil.apply {
            setInputView(message_input_et)
            setInputPane(panel)
        }
        send_bt.hide()
        // After each edit, send_bt is shown only for non-empty text, and input_more is hidden in
        // both cases.
        message_input_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    if (this.toString().isEmpty()) {
                        input_more.hide()
                        send_bt.hide()
                    } else {
                        input_more.hide()
                        send_bt.show()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Touching the field switches to text mode; returning false lets the EditText still handle
        // the touch itself.
        message_input_et.setOnTouchListener { v, event ->
            showText();
            false
        }
        message_input_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    if (this.toString().isEmpty()) {
                        input_more.hide()
                        send_bt.hide()
                    } else {
                        input_more.hide()
                        send_bt.show()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    fun setAudioSendListener(sendVoice: (String, Long) -> Unit) {
        this.sendVoice = sendVoice
    }

    /**
     * 键盘监听
     */
    fun adjustKeyboard(activity: Activity?, rootLayout: View, moreAdapter: MoreAdapter) {
        // The listener captures r and currentKeyboardHeight, so they persist across layout passes;
        // the work runs only when the measured difference changes.
        var r = Rect()
        var currentKeyboardHeight = 0
        val decorView = activity?.window?.decorView
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    decorView?.getWindowVisibleDisplayFrame(r)
                    val activityRoot = Rect()
                    val rootView = rootLayout.rootView
                    val screenHeight = rootView.height//屏幕高度-状态栏高度
                    message_input_et.getGlobalVisibleRect(activityRoot)
                    // Root height minus the bottom of the visible frame; for example, a root of
                    // 2000 with a visible bottom of 1200 gives 800.
                    val heightDifference = screenHeight - r.bottom
                    if (currentKeyboardHeight != heightDifference) {
                        // Only logged. With the numbers above and an EditText bottom of 1150, it
                        // is 800 - (2000 - 1150) = -50.
                        val inputOffset = heightDifference - (screenHeight - activityRoot.bottom)
                        // On any nonzero difference with more than one item, the list jumps to
                        // position 0 at offset 0; layout managers other than LinearLayoutManager
                        // are left alone.
                        if (heightDifference != 0) {
                            if (moreAdapter.itemCount > 1) {
                                when (val layoutManager = moreAdapter.recyclerView?.layoutManager) {
                                    is LinearLayoutManager -> layoutManager.scrollToPositionWithOffset(0, 0)

                                }
                            }
                        }
                        LogUtils.httpLog("----->" + "@@--> height = $inputOffset")
                        currentKeyboardHeight = heightDifference
                    }
                }
            })

        // Touching the message list clears all four button selections and closes both pane and
        // keyboard; returning false keeps the list's own scrolling.
        moreAdapter.recyclerView?.setOnTouchListener { v, event ->
            bt_voice.isSelected = false
            bt_img.isSelected = false
            bt_emoji.isSelected = false
            bt_more.isSelected = false
            input_sil.closeInputPane()
            resetIcon()
            input_sil.closeKeyboard(false)
            false
        }
        // A reported value of 0 with more than one item smooth-scrolls to position 0; any nonzero
        // value restores the unselected icons.
        input_sil.setOnVisibilityChangeListener {
            if (it == 0 && moreAdapter.itemCount > 1) {
                moreAdapter.recyclerView?.smoothScrollToPosition(0)
            }
            if (it != 0) {
                resetIcon()
            }
        }
    }

    /**
     * The stored lambda is read when a send happens, so both send_bt and the voice fragment's
     * onSendText use the latest listener.
     */
    var sendText: (String) -> Unit = {}
    fun setOnSendListener(f: (String) -> Unit) {
        sendText = f
        // Clearing the field afterwards fires the text watchers, which hide send_bt again.
        send_bt.setOnClickListener {
            sendText(etText)
            message_input_et.setText("")
        }
    }

    fun setText(text: String) {
        message_input_et.setText(text)
    }

    /**
     * Unlike the list-touch handler, this leaves the buttons' isSelected flags as they were, so
     * the next tap on a button still marked selected goes to showText.
     */
    fun hidePanel() {
        input_sil.closeInputPane()
        resetIcon()
        input_sil.closeKeyboard(false)
    }

    val et: EditText
        get() = message_input_et

    fun initEmoji(
        sfm: FragmentManager,
        messageInputTypesFragment: Fragment,
        emojiFragment: Fragment,
        panelVoiceFragment: Fragment
    ) {
        // Two separate transactions are used; commit() applies them asynchronously, not before
        // this method continues.
        sfm.beginTransaction()
            .add(R.id.panel_more, messageInputTypesFragment)
            .commit()
        sfm.beginTransaction()
            .add(R.id.panel_voice, panelVoiceFragment)
            .commit()
        if (panelVoiceFragment is PanelVoiceFragment) {
            // Translated speech is appended to the current text rather than replacing it.
            panelVoiceFragment.onTranslateVoice {
                message_input_et.setText(message_input_et.text.toString() + it)
            }
            panelVoiceFragment.onTranslateClick {
                isTransSelect = it
                if (isTransSelect) {
                    bt_voice.setImageResource(R.mipmap.icon_voice_t)
                } else {
                    bt_voice.setImageResource(R.mipmap.icon_voice_s)
                }
            }
            panelVoiceFragment.onSendText {
                sendText(etText)
                message_input_et.setText("")
            }
            panelVoiceFragment.onSendVoice(sendVoice)
            panelVoiceFragment.onClearSendText {
                message_input_et.setText("")
            }
        }
        if (messageInputTypesFragment is MessageInputTypesFragment) {
            // bt_img does not go through onBtClick, so its isSelected flag is not toggled here; it
            // closes the pane and keyboard before opening the picker.
            bt_img.setOnClickListener {
                input_sil.closeInputPane()
                resetIcon()
                input_sil.closeKeyboard(true)
                messageInputTypesFragment.openMatiss()
                trackerClickEvent("点击底部相册入口", actionResult = "进入选择相册页面", pageName = "客户聊天会话页")
            }
        }
        initLineClick()
    }

    private fun initLineClick() {
        // Tapping an emoji inserts it into et through Utils.input; the backspace listener below
        // deletes from the same field.
        val emojiView = EmojiView(
            context,
            OnEmojiClickListener { _: EmojiImageView, emoji: Emoji ->
                Utils.input(et, emoji)
            },
            null,
            EmojiPopup.Builder.fromRootView(rootView)
        )
        // -1 is MATCH_PARENT, so the view fills panel_emoji in both directions.
        emojiView.layoutParams = RelativeLayout.LayoutParams(-1, -1)
        emojiView.setOnEmojiBackspaceClickListener(OnEmojiBackspaceClickListener {
            Utils.backspace(et)
        })
        panel_emoji.addView(emojiView)


        // The voice icon is chosen after resetIcon, so the translate state decides which selected
        // image is shown.
        bt_voice.setOnClickListener {
            it.onBtClick {
                resetIcon()
                if (isTransSelect) {
                    bt_voice.setImageResource(R.mipmap.icon_voice_t)
                } else {
                    bt_voice.setImageResource(R.mipmap.icon_voice_s)
                }
                showVoice()
                trackerClickEvent("点击底部话筒入口", actionResult = "进入录入语音界面", pageName = "客户聊天会话页")
            }
        }
        bt_more.setOnClickListener {
            it.onBtClick {
                resetIcon()
                bt_more.setImageResource(R.mipmap.icon_more_s)
                showMore()
            }
        }
        bt_emoji.setOnClickListener {
            it.onBtClick {
                resetIcon()
                bt_emoji.setImageResource(R.mipmap.icon_emoji_s)
                showFace()
                trackerClickEvent("点击底部表情入口", actionResult = "发送表情", pageName = "客户聊天会话页")
            }
        }
        bt_edit.setOnClickListener {
            EventOpenRecord().sendPost()
        }
    }

    /**
     * This is a toggle shared by the voice, more and emoji buttons (bt_img's click handler is set
     * in initEmoji instead). For the tapped button, an already selected state leads to showText,
     * otherwise func runs, and then its flag flips. Every other button is deselected. For example,
     * tapping voice while emoji is selected runs func, selects voice and deselects emoji; tapping
     * voice again calls showText and deselects it.
     */
    private fun View.onBtClick(func: () -> Unit) {
        arrayListOf(
            this@InputLayout.bt_voice,
            this@InputLayout.bt_img,
            this@InputLayout.bt_emoji,
            this@InputLayout.bt_more
        ).forEach {
            if (it == this) {
                if (it.isSelected) {
                    showText()
                } else {
                    func()
                }
                it.isSelected = !it.isSelected
            } else {
                it.isSelected = false
            }
        }
    }

    /**
     * Every button goes back to its _n image; callers then set the one selected image.
     */
    private fun resetIcon() {
        bt_voice.setImageResource(R.mipmap.icon_voice_n)
        bt_img.setImageResource(R.mipmap.icon_img_n)
        bt_emoji.setImageResource(R.mipmap.icon_emoji_n)
        bt_more.setImageResource(R.mipmap.icon_more_n)
    }

    private var text = ""

    /**
     * If the text is empty, the field is shown and send_bt is hidden; otherwise send_bt is shown.
     * The keyboard is requested at once, while the pane is closed 100 ms later on a UI coroutine,
     * so the close runs after showKeyboard.
     */
    private fun showText() {
        if (text.isNotNull()) {
            message_input_et.setText(text)
            text = ""
        }
        if (message_input_et.text.toString().isNull()) {
            message_input_et.show()
            send_bt.hide()
        } else {
            send_bt.show()
        }
        launchUI {
            delay(100)
            input_sil.closeInputPane()
        }
        resetIcon()
        input_sil.showKeyboard()
    }

    /**
     * The voice and more panels close the keyboard with true and call showInputPane(false);
     * showFace uses the opposite flags.
     */
    private fun showVoice() {
        panel_more.hide()
        panel_emoji.hide()
        panel_voice.show()
        input_sil.apply {
            closeKeyboard(true)
            showInputPane(false)
        }
    }

    private fun showMore() {
        panel_more.show()
        panel_emoji.hide()
        panel_voice.hide()
        message_input_et.show()
        input_sil.apply {
            closeKeyboard(true)
            showInputPane(false)
        }
    }

    fun showRecord() {
        // The safe call skips the call when bt_edit resolves to null.
        bt_edit?.apply { show() }
    }

    private fun showFace() {
        panel_more.hide()
        panel_emoji.show()
        panel_voice.hide()
        message_input_et.show()
        input_sil.apply {
            closeKeyboard(false)
            showInputPane(true)
        }
    }

    /**
     * Read at send time, so the text sent is whatever the field holds when the click happens.
     */
    private val etText: String
        get() = message_input_et.text.toString()

}
