/*
 * Hosts OuterContactFrg in a plain titled page and exposes the title's back view so the fragment
 * can replace its click handling.
 */
package com.melrador.simba.activity

import android.os.Bundle
import android.view.View
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import kotlinx.android.synthetic.main.activity_normal.*

class OuterContactActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        title_normal.setTitle(getString(R.string.outer_contact))
        title_normal.titleBack.show()
        // On a restore the fragment manager re-creates the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.normal_fl,
            OuterContactFrg()
        ).commit()
    }

    fun getBackView(): View {
        return title_normal.titleBack
    }
}
