/*
 * Hosts a ContactListUserFragment for one ContactTagRequest. start() passes the request as a
 * Serializable extra; otherwise init() builds one from the "buildingId" and "indexName" extras.
 * onCreate sets up a transparent bar, the title and the back button, then calls init(). init()
 * adds the fragment only while panel_fl is empty, so a recreated activity keeps the restored
 * fragment instead of stacking a second one.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.fragment.ContactListUserFragment
import com.melrador.simba.viewmodel.ContactTagViewModel
import kotlinx.android.synthetic.main.activity_panel_project.*

class PanelProjectUserActivity : BaseActivity() {
    private var contactViewModel: ContactTagViewModel? = null
    var bean: ContactTagRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panel_project)
        ImmersionBar.with(this).apply {
            transparentBar()
            init()
        }.init()
        title_tl.setTitle(intent?.getStringExtra("title"))
        title_tl.showBack()
        init()
    }

    fun init() {
        // The safe cast gives null both when the extra is missing and when it holds another type,
        // so either case takes the fallback below.
        bean = intent.getSerializableExtra("bean") as? ContactTagRequest
        if (bean == null) {
            val indexName = intent.getStringExtra("indexName")
            val buildingId = intent.getStringExtra("buildingId")
            bean = ContactTagRequest(buildingId = buildingId, indexName = indexName)
        }
        if (supportFragmentManager.findFragmentById(R.id.panel_fl) == null) {
            supportFragmentManager.beginTransaction().add(R.id.panel_fl, ContactListUserFragment.getInstance(bean)).commit()
        }
    }

    override fun onBackPressed() {
        finish()
    }

    companion object {
        fun start(context: Context?, title: String, bean: ContactTagRequest) {
            context?.let {
                it.startActivity(Intent(it, PanelProjectUserActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("bean", bean))
            }
        }
    }
}
