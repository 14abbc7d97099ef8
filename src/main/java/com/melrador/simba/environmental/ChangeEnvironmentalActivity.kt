package com.melrador.simba.environmental

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.melrador.commonlib.ex.doWithActivity
import com.melrador.saasapp.BuildConfig
import com.melrador.saasapp.R
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.widget.NormalDialog
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.imcore.db.IMDataBase
import com.melrador.push.JPushLib
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.greendao.sql.BacklogMsgDaoSql
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.android.synthetic.main.activity_normal.*

/**
 * 切换环境
 */
class ChangeEnvironmentalActivity : BaseActivity() {
    companion object {
        //启动
        fun start() = doWithActivity {
            it.startActivity(Intent(it, ChangeEnvironmentalActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        title_normal.showBack()
        title_normal.setTitle("切换环境")
        supportFragmentManager.beginTransaction().replace(R.id.normal_fl, ChangeEnvironmentalFrg()).commit()
    }

    class ChangeEnvironmentalFrg : NormalRvFragment() {
        /**
         * The list order defines the index that a click stores as useEnvironmental.
         */
        override fun loadDate() {
            loadList(BuildConfig.Alist)
        }

        override fun registerAdapter(adapter: MoreAdapter) {
            adapter.register(EnvironmentalViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // On confirm, every step below runs before the throw, so nothing after the
                    // throw would ever execute.
                    NormalDialog.showDialog("切换环境", "切换完成重启后生效", 0, null, "crash 2 exit", false,
                            { _ ->
                                PrefUtil.getInstance().removeAll()
                                AUTH_TOKEN = ""
                                JPushLib.removeAlias()
                                // Written after removeAll so the wipe does not erase it; the value
                                // is this row's index in BuildConfig.Alist.
                                PrefUtil.getInstance().putPreferencesVal("useEnvironmental", position)
                                // Set again because removeAll erased it, so the debug tool stays
                                // open after the restart.
                                PrefUtil.getInstance().putPreferencesVal("rabbit", true)
                                // IM data and the cached backlog, contact and session tables are
                                // cleared so records from the old environment are not shown in the
                                // new one.
                                IMDataBase.removeAllData()
                                BacklogMsgDaoSql.clean()
                                ContactUserDaoSql.clean()
                                ChatSessionEntityDaoSql.clean()
                                // The app is deliberately crashed so that it fully exits and restarts with the new environment
                                throw RuntimeException("切环境，通过闪退机制来达成完全退出app")
                            }, {}, {}, false, null)

                }
            })
        }

        override fun initViewModel() {
        }
    }

}
