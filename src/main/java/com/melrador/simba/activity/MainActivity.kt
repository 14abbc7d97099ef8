package com.melrador.simba.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.im.activity.ChatTempActivity
import com.melrador.im.fragment.RecentContactList
import com.melrador.saasapp.R
import com.melrador.saasapp.UserFragment
import com.melrador.saasapp.ui.fragment.DashboardFragment
import com.melrador.saasapp.ui.fragment.WorkspaceFragment
import com.melrador.simba.api.domain.OnMainBack
import com.melrador.simba.api.domain.OnMainCount
import com.melrador.simba.api.domain.UserTenantResponse
import com.melrador.simba.bean.SESSION_TYPE_SYSTEM_ID
import com.melrador.simba.component.MainActivityComponent
import com.melrador.simba.fragment.BacklogFragment
import com.melrador.simba.fragment.CustomerContactFragment

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页：消息、待办、通讯录、仪表盘、工作台、我 六个页签；仪表盘和工作台是 React Native 页面，
 * 返回键经 DefaultHardwareBackBtnHandler 交回这里
 */
class MainActivity : BaseActivity(), DefaultHardwareBackBtnHandler {

    private val tabs by lazy { listOf(tab_message, tab_backlog, tab_contact, tab_dashboard, tab_workspace, tab_me) }
    private val fragments = arrayOfNulls<Fragment>(6)
    private var current = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        lifecycle.addObserver(MainActivityComponent(this))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        showTab(0)
        registerEventBus()
        openChat(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openChat(intent)
    }

    /**
     * 通知栏消息点开时带着 customerSimbaUserId，进入与该用户的会话；系统账号的消息进入系统通知
     */
    private fun openChat(intent: Intent?) {
        val simbaId = intent?.getStringExtra("customerSimbaUserId") ?: return
        startActivity(
            Intent(this, ChatTempActivity::class.java)
                .putExtra("type", if (simbaId == SESSION_TYPE_SYSTEM_ID) "system" else "chat")
                .putExtra("simbaId", simbaId)
        )
    }

    private fun showTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.getOrNull(current)?.let { transaction.hide(it) }
        val fragment = fragments[index]
        if (fragment == null) {
            fragments[index] = when (index) {
                0 -> RecentContactList()
                1 -> BacklogFragment()
                2 -> CustomerContactFragment()
                3 -> DashboardFragment.newInstance()
                4 -> WorkspaceFragment.newInstance()
                else -> UserFragment.newInstance()
            }.also { transaction.add(R.id.main_content, it) }
        } else {
            transaction.show(fragment)
        }
        transaction.commitAllowingStateLoss()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        current = index
    }

    /**
     * 切换商户；track 为 true 时记录这次切换
     */
    fun switchTenant(tenant: UserTenantResponse.TenantVo, track: Boolean) {
        ChangeMerchantsActivity.start(this, tenant.tenantId.orEmpty(), tenant.fullName.orEmpty())
        if (track) trackerClickEventBase("右上角切换商户", "切换成功")
    }

    /**
     * 侧滑返回时首页不关闭，退到后台
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainBack(event: OnMainBack) {
        moveTaskToBack(true)
    }

    /**
     * 角标：4 通讯录新的好友，5 待办未处理数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainCount(event: OnMainCount) {
        val badge: TextView = when (event.id) {
            4 -> contact_count
            5 -> backlog_count
            else -> return
        }
        badge.text = if (event.count > 99) "99+" else event.count.toString()
        badge.visibility = if (event.count > 0) View.VISIBLE else View.GONE
    }

    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        unRegisterEventBus()
        super.onDestroy()
    }
}
