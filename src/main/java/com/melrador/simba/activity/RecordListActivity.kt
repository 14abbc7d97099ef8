/*
 * Opens a screen titled as the customer record status that hosts one RecordListFrg in the
 * act_content container; start sends no extras.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrador.saasapp.R
import com.melrador.simba.fragment.RecordListFrg
import kotlinx.android.synthetic.main.activity_record_list.*

class RecordListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_list)

        title_tl.setTitle("客户记录情况")
        title_tl.showBack()

        val frg = RecordListFrg()

        // The fragment is added, not replaced, into act_content from the activity_record_list
        // layout.
        supportFragmentManager.beginTransaction()
            .add(R.id.act_content, frg)
            .commit()
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context,RecordListActivity::class.java))
        }
    }
}
