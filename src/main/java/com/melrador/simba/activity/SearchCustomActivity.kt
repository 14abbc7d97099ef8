/*
 * A search-input screen that searches either for users by phone number or name, or for XiaoAi by
 * name, depending on the fromUser extra. Tapping the search button opens SearchListActivity with
 * the typed text and the ids this screen was started with. The screen subscribes to EventBus from
 * onCreate until onDestroy. It closes itself when an OnAssignXiaoAi or FamilyBindRefresh event
 * arrives, so it leaves the back stack once the result screen finishes an assignment or a binding.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.FamilyBindRefresh
import com.melrador.simba.api.domain.OnAssignXiaoAi
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.widget.SimbaITypeface
import com.mikepenz.iconics.IconicsDrawable

import kotlinx.android.synthetic.main.activity_search_custom.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description: 搜索用户或小艾
 */
class SearchCustomActivity : BaseActivity(){
    companion object {

        /**
         * customerUserUserId defaults to 0 and fromUser defaults to true, which match the defaults
         * onCreate reads back. If customerUserUserId is passed as null, getLongExtra later reads
         * it as 0.
         */
        fun start(context: Context?, customId: String?, customerUserUserId: Long? = 0, fromUser: Boolean = true) {
            context?.startActivity(Intent(context, SearchCustomActivity::class.java)
                    .putExtra("customId", customId)
                    .putExtra("customerUserUserId", customerUserUserId)
                    .putExtra("fromUser", fromUser)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_custom)
        registerEventBus(this)
        title_tl.showBack()
        search_et.setCompoundDrawableLeft(IconicsDrawable(this)
                .icon(SimbaITypeface.Icon.sim_sousuo)
                .color(ContextCompat.getColor(this, R.color.windowBackground))
                .paddingDp(3)
                .sizePx(resources.getDimensionPixelSize(R.dimen.search_bar_iconSize)))
        search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so the search button follows the text and is enabled only
                // while isNotNull accepts it.
                search_tv.isEnabled = isNotNull(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The watcher fires only on later edits, so the button starts disabled for the empty
        // field.
        search_tv.isEnabled = false
        val id = intent.getStringExtra("customId")
        val customerUserUserId = intent.getLongExtra("customerUserUserId", 0)
        val fromUser = intent.getBooleanExtra("fromUser", true)
        // The hint tells the user what to type for each mode: phone number or name for users, or a
        // XiaoAi name.
        if (fromUser) {
            search_et.hint = "输入用户手机号或姓名"
        } else {
            search_et.hint = "输入小艾姓名"
        }
        // The database lookup runs on the IO dispatcher to keep it off the main thread. The custom
        // id and the contact's display name are recorded for event tracking. toSafe is applied
        // when no contact row matches.
        launch(Dispatchers.IO) {
            setEventCustomId(id)
            var bean = ContactUserDaoSql.findOne(id)
            setEventCustomName(toSafe(bean?.displayName))
        }
        search_tv.setOnClickListener {
            val text = search_et.text.toString()
            // Passes the current text along with the unchanged id, user id and mode. This screen
            // stays open until one of the EventBus handlers below closes it.
            SearchListActivity.start(this, text, id, customerUserUserId, fromUser)
            // Each mode logs its own tracking labels for the same click.
            if (fromUser) {
                trackerClickEventBase("输入姓名/手机号", "进入绑定家属-客户结果列表页"
                        , null, false, "绑定家属-查找客户页", false)
            } else {
                trackerClickEventBase("搜索小艾", "进入分配客户-小艾结果页"
                        , null, false, "分配客户-输入小艾姓名页", false)
            }
        }
    }

    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }

    /**
     * 分配小艾成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAssign(bean: OnAssignXiaoAi) {
        // The assignment is done, so this intermediate search screen is no longer needed.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFamilyBindRefresh(bean: FamilyBindRefresh) {
        // Skips finish when the activity is already closing, for example after an earlier event
        // has finished it.
        if (!isFinishing) {
            finish()
        }
    }
}
