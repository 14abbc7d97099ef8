/*
 * Hosts the organisation list: start() puts a useSelect flag in the intent, and onCreate reads it
 * back and passes it to InnerUserListFragment inside the normal layout.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrador.saasapp.R
import com.melrador.simba.fragment.InnerUserListFragment
import com.melrador.simba.widget.TitleLayout

class InnerUserListActivity : BaseActivity() {
    /**
     * @param context     context
     * @param useSelect 是否用于选择上级
     */
    companion object {
        /**
         * useSelect defaults to false, so plain callers open the list for browsing.
         */
        fun start(context: Context?, useSelect: Boolean = false) {
            context?.startActivity(
                Intent(context, InnerUserListActivity::class.java)
                    .putExtra("useSelect", useSelect)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        findViewById<TitleLayout>(R.id.title_normal).setTitle("组织架构")
        findViewById<TitleLayout>(R.id.title_normal).showBack()
        // A missing extra reads as false, matching start's default.
        val selectLeaderModel = intent.getBooleanExtra("useSelect", false)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.normal_fl, InnerUserListFragment.newInstance(selectLeaderModel))
            .commit()
    }

}
