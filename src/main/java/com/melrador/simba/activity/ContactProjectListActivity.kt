/*
 * Hosts a ProjectListFragment in normal_fl below a title bar with a back button.
 */
package com.melrador.simba.activity

import android.os.Bundle

import com.melrador.saasapp.R
import com.melrador.simba.fragment.ProjectListFragment
import com.melrador.simba.widget.TitleLayout

class ContactProjectListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        findViewById<TitleLayout>(R.id.title_normal).showBack()
        findViewById<TitleLayout>(R.id.title_normal).setTitle("项目")

        // Adding the fragment only on a fresh start avoids a second copy after recreation, because
        // the fragment manager restores the first one itself.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.normal_fl, ProjectListFragment())
            .commit()
    }
}
