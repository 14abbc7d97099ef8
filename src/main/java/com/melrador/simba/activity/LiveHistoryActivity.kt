/*
 * Shows the live history screen: start() launches it, and onCreate sets the titled normal layout
 * and places a LiveHistoryListFrg in its container.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrador.saasapp.R
import com.melrador.simba.fragment.LiveHistoryListFrg
import com.melrador.simba.widget.TitleLayout

class LiveHistoryActivity : BaseActivity() {
    companion object {
        /**
         * When context is null, no activity is started.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LiveHistoryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        val title = "我的直播"
        findViewById<TitleLayout>(R.id.title_normal).setTitle(title)
        findViewById<TitleLayout>(R.id.title_normal).showBack()
        // The fragment is added only when savedInstanceState is null, so recreation reuses the
        // restored fragment instead of adding another.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.normal_fl, LiveHistoryListFrg()).commit()
    }
}
