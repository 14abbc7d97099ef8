/*
 * Shows a passed text on its own screen: start puts the text into the Intent under "text", and
 * onCreate reads it back into detail_tv through setSpanText, below a title bar with a back button.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.melrador.saasapp.R
import com.melrador.simba.widget.TitleLayout
import com.melrador.simba.widget.message.setSpanText

class CircleTextDetailActivity : BaseActivity() {

    companion object {
        /**
         * A null context starts nothing. A launch without the "text" extra makes the !! in
         * onCreate throw.
         */
        fun start(context: Context?, text: String) {
            context?.startActivity(
                Intent(
                    context,
                    CircleTextDetailActivity::class.java
                ).putExtra("text", text)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_detail)
        findViewById<TitleLayout>(R.id.title_tl).showBack()
        findViewById<TextView>(R.id.detail_tv).setSpanText(intent.getStringExtra("text")!!)
    }
}
