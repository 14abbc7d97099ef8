/*
 * Shows search results for the text typed in SearchCustomActivity by placing one fragment into
 * normal_fl. In user mode that fragment is SearchListFrg, which gets its inputs through an
 * arguments bundle. Otherwise it is SearchXiaoAiFragment, which gets them through its constructor.
 * The activity listens on EventBus between onCreate and onDestroy and closes on OnAssignXiaoAi or
 * FamilyBindRefresh, the same events that close the input screen.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.FamilyBindRefresh
import com.melrador.simba.api.domain.OnAssignXiaoAi
import com.melrador.simba.fragment.SearchListFrg
import com.melrador.simba.fragment.SearchXiaoAiFragment

import kotlinx.android.synthetic.main.activity_normal.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description:搜索活动页
 */
class SearchListActivity : BaseActivity() {
    companion object {

        fun start(context: Context?, text: String, customId: String, customerUserUserId: Long = 0, fromUser: Boolean) {
            context?.startActivity(Intent(context, SearchListActivity::class.java)
                    .putExtra("text", text)
                    .putExtra("customId", customId)
                    .putExtra("customerUserUserId", customerUserUserId)
                    .putExtra("fromUser", fromUser)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        registerEventBus(this)
        title_normal.showBack()
        // Defaults to true, like the launcher, so an intent without the extra shows user results.
        if (intent.getBooleanExtra("fromUser", true)) {
            val frg = SearchListFrg()
            val bundle = Bundle()
            bundle.putString("text", intent.getStringExtra("text"))
            bundle.putString("customId", intent.getStringExtra("customId"))
            // Only the user-results fragment receives customerUserUserId; the XiaoAi fragment gets
            // only the text and customId.
            bundle.putLong("customerUserUserId", intent.getLongExtra("customerUserUserId", 0))
            frg.arguments = bundle
            // onCreate does not check savedInstanceState, so this runs on every creation,
            // including a recreation, and replaces whatever occupied normal_fl.
            supportFragmentManager.beginTransaction().replace(R.id.normal_fl, frg).commit()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.normal_fl, SearchXiaoAiFragment(intent.getStringExtra("text"), intent.getStringExtra("customId"))).commit()
        }
    }

    /**
     * 分配小艾成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAssign(bean: OnAssignXiaoAi) {
        // After an assignment succeeds, the result list closes together with the input screen.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFamilyBindRefresh(bean: FamilyBindRefresh) {
        // Guards against calling finish again if the activity is already finishing.
        if (!isFinishing) {
            finish()
        }
    }

    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }
}
