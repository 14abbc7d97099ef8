/*
 * Shows a screen titled with the title extra that hosts a ContactListUserFragment built from the
 * ContactTagRequest passed in by start.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.fragment.ContactListUserFragment
import kotlinx.android.synthetic.main.activity_record_list.*

class RecordUserActivity : BaseActivity() {
    companion object {
        /**
         * bean travels as an extra and is read back in onCreate with getSerializableExtra, then
         * cast to ContactTagRequest.
         */
        fun start(context: Context?, bean: ContactTagRequest, title: String) {
            context?.startActivity(Intent(context, RecordUserActivity::class.java).putExtra("title",title).putExtra("bean", bean))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_list)

        title_tl.showBack()
        // The title text size is 6 converted by toPx.
        title_tl.setTitleTextSize(6f.toPx().toFloat())
        title_tl.setTitleEmsSize(20)
        title_tl.setTitle(intent.getStringExtra("title"))
        // The fragment is added only on a fresh start; after recreation with saved state, the
        // fragment manager restores the existing one, so it is not added twice.
        if (savedInstanceState == null) supportFragmentManager
            .beginTransaction()
            .add(R.id.act_content, ContactListUserFragment.getInstance(bean = intent.getSerializableExtra("bean") as ContactTagRequest))
            .commit()
    }
}
