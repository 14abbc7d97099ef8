/*
 * Shows two record panels in a pager and passes their events to callbacks that the owner
 * registers. The first page sends a finished recording on through sendVoice. The second page
 * passes on translation results and requests to send or clear text. Two selector views switch the
 * page and report the chosen mode through onTransClick, while the page listener swaps which
 * selector is visible and updates the mode label.
 */
package com.melrador.simba.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.melrador.commonlib.adapter.BaseFragmentWithTitlePagerAdapter
import com.melrador.commonlib.ex.invisible
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import kotlinx.android.synthetic.main.panel_voice.view.*

class PanelVoiceFragment : BaseFragment() {

    // Each callback starts as a no-op, so events that arrive before the owner registers a handler
    // are dropped instead of failing.
    private var sendText: () -> Unit = {}

    private var clearSendText: () -> Unit = {}

    private var sendVoice: (String, Long) -> Unit = { _, _ -> }

    private var translateVoice: (String) -> Unit = {}

    private var onTransClick: (Boolean) -> Unit = {}

    fun onSendText(sendText: () -> Unit) {
        this.sendText = sendText
    }

    fun onClearSendText(clearSendText: () -> Unit) {
        this.clearSendText = clearSendText
    }

    fun onSendVoice(sendVoice: (String, Long) -> Unit) {
        this.sendVoice = sendVoice
    }

    fun onTranslateVoice(translateVoice: (String) -> Unit) {
        this.translateVoice = translateVoice
    }

    fun onTranslateClick(onTransClick: (Boolean) -> Unit) {
        this.onTransClick = onTransClick
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = arrayListOf<Fragment>().apply {
            this += PanelVoiceRecord().apply {
                // The page lambdas read these properties when an event fires, so a handler
                // registered after onCreateView still takes effect. Only the url and long value
                // are passed on here.
                onComplete { _, url, l ->
                    sendVoice(url, l)
                }
            }
            this += PanelVoiceRecord().apply {
                onTransSuccess {
                    translateVoice(it)
                }
                onSendTextClick {
                    sendText()
                }
                onClearSendText {
                    clearSendText()
                }
            }
        }
        val mView = View.inflate(activity, R.layout.panel_voice, null)
        // Titles are matched to pages by index, so their order must follow the fragment list.
        mView.vp_voice.adapter = BaseFragmentWithTitlePagerAdapter(childFragmentManager, list, arrayListOf("语音", "语音转文字"))
        mView.voice_trans_select.setOnClickListener {
            mView.vp_voice.currentItem = 0
            onTransClick(false)
        }
        mView.voice_select.setOnClickListener {
            mView.vp_voice.currentItem = 1
            onTransClick(true)
        }
        mView.vp_voice.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Hides the selector for the page now shown, so only the one leading to the other page
            // can be tapped.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    mView.voice_trans_select.invisible()
                    mView.voice_show_type.text = "语音"
                    mView.voice_select.show()
                } else {
                    mView.voice_trans_select.show()
                    mView.voice_show_type.text = "语音转文字"
                    mView.voice_select.invisible()
                }
            }
        })
        return mView
    }
}
