/*
 * Shows the detail page for one order by hosting an OrderDetailFragment. start() puts the order
 * number and an optional origin tag into the launching Intent. onCreate sets up a white,
 * back-enabled title bar, then init() reads both extras and places the fragment in the panel
 * container.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melrador.saasapp.R
import com.melrador.simba.fragment.OrderDetailFragment
import kotlinx.android.synthetic.main.activity_panel_project.*

class OrderDetailActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing when context is null. fromPage defaults to an empty string, so init() finds
         * a String extra whenever the page is launched through here.
         */
        fun start(
            context: Context?,
            orderNum: String,
            fromPage: String = "",
        ) {
            context?.startActivity(
                Intent(context, OrderDetailActivity::class.java).putExtra("orderNum", orderNum).putExtra("fromPage", fromPage)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_panel_project)
        title_tl.showBack()
        title_tl.setTitleColor(com.melrador.R.color.white)
        init()
    }

    fun init() {
        // Both casts throw if an extra is missing, so this activity must be started with both
        // extras set, as start() does.
        val orderNum = intent.getSerializableExtra("orderNum") as String
        supportFragmentManager.beginTransaction().replace(
            R.id.panel_fl,
            OrderDetailFragment(orderNum, intent.getSerializableExtra("fromPage") as String) as Fragment
        ).commit()
    }
}
