/*
 * Shows a contact's details in one of two modes chosen by the launch intent. When a "toImAccount"
 * extra is given, it fetches the colleague profile from the server and wires the chat,
 * history-search and phone actions to it. Otherwise it fills the screen from plain string extras
 * and hides detail_b and the history-search entry. onCreate sets the layout, then liveData picks
 * the mode, then initView styles the title bar. The fetched profile is kept in contactUser so
 * later click handlers can read it.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.activity.ChatActivity
import com.melrador.im.activity.SearchActivity
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.MainApplication
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.ChatSessionNewRequest
import com.melrador.simba.api.domain.InnerUserDetail
import com.melrador.simba.api.domain.LoadSession
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading
import com.melrador.simba.repository.ChatSessionRepository
import com.melrador.simba.viewmodel.ContactDetailViewModel
import com.melrador.simba.widget.NormalDialog
import com.melrador.simba.widget.numdialog.NumPhoneDialog
import kotlinx.android.synthetic.main.activity_contact_detail.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.gildor.coroutines.retrofit.await

class ContactDetailActivity : BaseActivity() {
    /**
     * Assigned in liveData before any loading starts, so the send-message handler can use it;
     * being lateinit, reading it earlier would throw.
     */
    private lateinit var contactDetailViewModel: ContactDetailViewModel
    /**
     * Holds the "toImAccount" extra, which is null when the screen was opened through the
     * string-only start overload; it decides which display mode runs.
     */
    var customerSimbaUserId: String? = ""
    var contactUser: InnerUserDetail? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        liveData()
        initView()
    }

    private fun initView() {
        title_tl.setTitleColor(com.melrador.R.color.white)
        title_tl.setTitle("详情")
        title_tl.showBack()
    }

    private fun liveData() {
        contactDetailViewModel = ViewModelProviders.of(this).get(ContactDetailViewModel::class.java)
        customerSimbaUserId = intent?.extras?.getString("toImAccount")
        // The result of isNotNull on the id decides the mode: the server lookup runs, or the
        // intent strings are shown directly.
        if (customerSimbaUserId.isNotNull())
            loadUserData()
        else
            showOuter()
    }

    /**
     * Shows a contact passed in through the intent extras instead of loading one by id.
     */
    private fun showOuter() {
        // In the intent-only mode there is no account to chat with, so the search entry is hidden
        // and the source and outside-organisation rows are shown instead.
        detail_b.hide()
        search_user_history.hide()
        user_source_rl.show()
        out_org_rl.show()
        val phone = intent?.extras?.getString("phone").toSafe()
        user_phone.apply {
            text = phone
            setOnClickListener {
                NumPhoneDialog().create(this@ContactDetailActivity, phone, 5).show()
                trackerClickEventBase("点击号码", "显示号码弹框", "号码：$phone", isSensitive = true)
            }
        }
        val userName = intent?.extras?.getString("name").toSafe()
        name.text = userName
        txt_header.setBgColor(resources.getColor(R.color._29C587))
        txt_header.setUserName(userName)
        val groupName = intent?.extras?.getString("groupName").toSafe()
        group_name.text = getString(R.string.c_o_p)
        user_org.text = groupName
        val shortName = intent?.extras?.getString("shortName").toSafe()
        short_name.text = getString(R.string.a_o_p)
        txt_position.text = shortName
        txt_source.text = intent?.extras?.getString("fullName").toSafe()
        txt_out_org.text = intent?.extras?.getString("organization").toSafe()
    }


    /**
     * Runs the profile request in a coroutine and passes non-null data to initUser; if data is
     * null, nothing is filled in. Any failure shows a dialog that can't be dismissed: confirming
     * calls this method again as a new Job, and cancelling closes the screen.
     */
    fun loadUserData(): Job = launch {
        try {
            simbaUserStore.getColleagueDetail(UserIdRequest(customerSimbaUserId)).await().data?.apply {
                initUser(this)
            }
        } catch (t: Throwable) {
            NormalDialog.showDialog("加载失败", "是否重新加载", onSuccess = {
                loadUserData()
            }, onCancel = {
                finish()
            }, cancelAble = false)
        }
    }

    /**
     * Stores the profile in contactUser, fills the views and installs every click handler that
     * needs the profile, so actions only become live after a successful load.
     */
    fun initUser(bean: InnerUserDetail) {
        contactUser = bean
        name.text = bean.userNameZh.toSafe()
        txt_header.setUserName(bean.userNameZh.toSafe())
        call_phone.setOnClickListener {
            NormalDialog.showPhoneDialog(this@ContactDetailActivity, bean.mobile.toSafe(), 5)
        }
        txt_position.text = bean.position
        user_phone.text = if (bean.mobile.isNullOrEmpty()) "" else bean.mobile
        search_user_history.setOnClickListener {
            // A session with the contact is created on each tap. Its id and head image open the
            // per-session message search, and the loading indicator is dismissed on both the
            // success and the failure path.
            launch {
                showLoading()
                try {
                    val response = chatStore.createSession(ChatSessionNewRequest(BETA_LOGIN?.simbaUserId.toSafe(), bean.simbaId.toSafe())).await()
                    dismissLoading()
                    SearchActivity.start(this@ContactDetailActivity, response.data?.id.toSafe(), contactUser?.userNameZh.toSafe(), response.data?.headImg)
                    trackerClickEventBase("点击查找聊天内容入口", "进入单个客户消息搜索页面")
                } catch (t: Throwable) {
                    dismissLoading()
                    "加载失败".toast()
                }
            }

        }
        // Joins the organisation names into lines, using fullName when present and name otherwise.
        // For example, orgs "A" (fullName) and "B" (name only) give "A\nB\n".
        var orgStr = ""
        bean.organizations?.apply {
            for (organization in this) {
                orgStr += (organization.fullName ?: organization.name.toSafe()) + "\n"
            }
        }
        if (orgStr.isNotNull()) {
            // Drops the trailing newline, turning "A\nB\n" into "A\nB". If there are no
            // organisations the string stays empty and the whole row is hidden.
            user_org.text = orgStr.substring(0, orgStr.length - 1).toSafe()
        } else
            user_org_rl.hide()

        user_phone.setOnClickListener {
            NumPhoneDialog().create(this, bean.mobile.toSafe(), 5).show()
            trackerClickEventBase("点击号码", "显示号码弹框", "号码：${bean.mobile.toSafe()}", isSensitive = true)
        }
        send_msg.setOnClickListener {
            // Nothing happens if the logged-in user id is null. On response code 1 the session is
            // saved, the chat opens and a LoadSession event is posted. Any other code only toasts
            // the server message, if there is one.
            BETA_LOGIN?.simbaUserId?.let { it1 ->
                contactDetailViewModel.createPersonSession(4, it1, bean.simbaId, { response ->
                    if (response?.code == 1) {
                        // Binds the returned session entity to the application's DAO session
                        // before it is added to the repository and handed to the chat screen.
                        response.data?.__setDaoSession(MainApplication.instance.daoSession)
                        response.data?.let { it1 -> ChatSessionRepository().addSession(it1) }
                        response.data?.let { ChatActivity.start(this, it) }
                        LoadSession().sendPost()
                        trackerClickEventBase("发消息", "进入客户聊天会话页")
                    } else {
                        response?.msg?.let { it1 ->
                            it1.toast()
                        }
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Opens the screen in server-lookup mode for the given account id; nothing happens when
         * context is null.
         */
        fun start(context: Context?, id: String) {
            context?.apply {
                startActivity(
                    Intent(this, ContactDetailActivity::class.java)
                        .putExtra("toImAccount", id)
                )
            }
        }

        /**
         * Opens the screen in intent-only mode. No "toImAccount" extra is set, so showOuter
         * displays these strings as given.
         */
        fun start(context: Context?, name: String, groupName: String, phone: String, shortName: String, fullName: String, organization: String) {
            context?.apply {
                startActivity(
                    Intent(this, ContactDetailActivity::class.java)
                        .putExtra("name", name)
                        .putExtra("groupName", groupName)
                        .putExtra("phone", phone)
                        .putExtra("shortName", shortName)
                        .putExtra("fullName", fullName)
                        .putExtra("organization", organization)
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
