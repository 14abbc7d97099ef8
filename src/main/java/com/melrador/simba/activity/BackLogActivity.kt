/*
 * Hosts BacklogFragment under a title bar titled 待办.
 */
package com.melrador.simba.activity

import android.os.Bundle
import com.melrador.saasapp.R
import com.melrador.simba.fragment.BacklogFragment
import com.melrador.simba.widget.TitleLayout

class BackLogActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.normal_fl, BacklogFragment()).commit()
        }

        findViewById<TitleLayout>(R.id.title_normal).showBack()
        findViewById<TitleLayout>(R.id.title_normal).setTitle("待办")
    }
}
