/*
 * Screen for editing a contact's nickname. It fills the input from the "text" extra given to
 * start, and on submit it posts the entered text as an OnSetUserNick event, records a click, and
 * closes.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrador.commonlib.ex.sendPost
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OnSetUserNick
import com.melrador.simba.widget.message.setSpanText
import kotlinx.android.synthetic.main.activity_set_nick.*

//修改联系人昵称

class ContactSetNickActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing when context is null. A null text is allowed, and the input then opens
         * empty.
         */
        fun start(context: Context?, text: String?) {
            context?.let {
                it.startActivity(
                    Intent(
                        it,
                        ContactSetNickActivity::class.java
                    ).putExtra("text", text)
                )
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_nick)
        title_tl.showBack()
        title_tl.showSubmit("确定") {
            // The field's text is sent as it is, with no check before the screen finishes.
            val nickName = search_et.text?.toString();
            sendPost(OnSetUserNick(nickName))
            trackerClickEventBase("保存备注","备注成功")
            finish()
        }
        var text = intent.getStringExtra("text")
        if (text != null) {
            search_et.setSpanText(text);
            // Puts the cursor after the prefilled text using the raw extra's length. For a
            // 4-character nick, the cursor lands at index 4.
            search_et.setSelection(text.length)
            // Submit is enabled only when a prefill exists. Otherwise the title bar keeps its
            // initial state.
            title_tl.isEnableSubmit(true)
        }
    }
}
