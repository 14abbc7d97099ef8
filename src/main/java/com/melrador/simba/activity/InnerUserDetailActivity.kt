/*
 * Shows a personal-info detail screen: start() launches it with a userId extra, and onCreate sets
 * the shared normal layout with a fixed title and a back button.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrador.saasapp.R
import com.melrador.simba.widget.TitleLayout

class InnerUserDetailActivity : BaseActivity() {

    companion object {
        /**
         * When context is null, start does nothing.
         */
        fun start(context: Context?, userId: String) {
            context?.startActivity(
                Intent(
                    context,
                    InnerUserDetailActivity::class.java
                ).putExtra("userId", userId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        val title = "个人信息详情"
        findViewById<TitleLayout>(R.id.title_normal).setTitle(title)
        findViewById<TitleLayout>(R.id.title_normal).showBack()
    }
}
