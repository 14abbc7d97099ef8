/*
 * Shows a customer's order list from two long extras. It sets the title and back control, then
 * places a UserOrderListFrg in list_frg.
 */
package com.melrador.simba.activity

import android.os.Bundle
import com.melrador.saasapp.R
import com.melrador.simba.fragment.UserOrderListFrg
import kotlinx.android.synthetic.main.activity_user_order_list.*

class UserOrderListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_order_list)
        val customerUserUserId = intent.getLongExtra("customerUserUserId",0)
        // A missing or zero id finishes the activity before it sets up the
        // title and fragment.
        if (customerUserUserId == 0L) {
            finish()
            return
        }

        title_tl.setTitle("订单资料")
        title_tl.showBack()
        val frg = UserOrderListFrg.getInstance(customerUserUserId,intent.getLongExtra("customerUserId",0))
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the earlier one and adding again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.list_frg,frg).commit()
    }

}
