/*
 * Hosts a PanelVoiceFragment in the normal_fl container of activity_normal, replacing that
 * container's content on every onCreate.
 */
package com.melrador.simba.activity

import android.os.Bundle
import com.melrador.saasapp.R
import com.melrador.simba.fragment.PanelVoiceFragment

class TestAnimatorActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        supportFragmentManager.beginTransaction().replace(R.id.normal_fl,PanelVoiceFragment()).commit()
    }

}
