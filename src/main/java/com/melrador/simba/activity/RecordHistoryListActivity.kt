/*
 * Opens a white screen titled as the order follow-up records and hosts one RecordHistoryFrg in
 * act_content, handing it the orderId that start put in the intent.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.melrador.saasapp.R
import com.melrador.simba.fragment.RecordHistoryFrg
import kotlinx.android.synthetic.main.activity_record_list.*

class RecordHistoryListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_list)
        record_root.setBackgroundColor(Color.WHITE)
        title_tl.setTitle("订单跟进记录")
        title_tl.showBack()

        val frg = RecordHistoryFrg()

        val bundle = Bundle()
        // The orderId is passed on to the fragment through its arguments bundle under the same
        // key.
        bundle.putString("orderId",intent.getStringExtra("orderId"))

        frg.arguments = bundle

        supportFragmentManager.beginTransaction()
            .add(R.id.act_content, frg)
            .commit()
    }

    companion object {
        fun start(context: Context?,orderId:String) {
            context?.startActivity(Intent(context,RecordHistoryListActivity::class.java).putExtra("orderId",orderId))
        }
    }
}
