/*
 * Shows the members of one chat group in a grid, four per row. The group id and title come from
 * the launching intent, and the title is shown right away. The view model loads members for that
 * id, and its member LiveData then fills the adapter. If the id is missing or empty, nothing is
 * loaded: after one second an error toast appears and the screen closes.
 */
package com.melrador.simba.activity

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.melrador.saasapp.R
import com.melrador.simba.viewholder.ChatGroupMemberViewHolder
import com.melrador.simba.viewmodel.ChatGroupDetailViewModel
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreAdapter
import kotlinx.android.synthetic.main.activity_chat_group_detail.*

class ChatGroupDetailActivity : BaseActivity() {

    val adapter = MoreAdapter()
    private lateinit var chatGroupDetailViewModel: ChatGroupDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_group_detail)
        findViewById<IconicsImageView>(R.id.toolbar_left_icon).setOnClickListener {
            finish()
        }
        // ViewModelProviders scopes the view model to this activity, so it lasts through
        // configuration changes.
        chatGroupDetailViewModel = ViewModelProviders.of(this).get(ChatGroupDetailViewModel::class.java)
        rv_list.layoutManager = GridLayoutManager(this, 4)
        rv_list.adapter = adapter
        adapter.register(ChatGroupMemberViewHolder::class.java)
        adapter.attachTo(rv_list)
        val groupId = intent.getStringExtra("groupId")
        val title = intent.getStringExtra("title")
        group_title.text = title
        if (TextUtils.isEmpty(groupId)) {
            // Without a group id there is nothing to load: show an error and close shortly after
            Handler().postDelayed({
                Toast.makeText(this, getString(R.string.error_param),
                            Toast.LENGTH_SHORT).show()
                finish()
            }, 1000)
            return
        }
        // Each emission replaces the whole grid: old items are removed without a refresh, then the
        // new list is loaded.
        chatGroupDetailViewModel.member.observe(this, Observer {
            adapter.removeAllNotRefresh()
            adapter.loadData(it)
        })
        chatGroupDetailViewModel.loadMember(groupId)
    }

}
