/*
 * Only provides start, which opens RecordInfoActivity with the customer id as the customerId
 * extra; a null context does nothing.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent

class RecordInfoActivity : BaseActivity() {
    companion object {
        fun start(context: Context?, customerId: Long?) {
            context?.startActivity(
                Intent(
                    context,
                    RecordInfoActivity::class.java
                ).putExtra("customerId", customerId)
            )
        }
    }
}
