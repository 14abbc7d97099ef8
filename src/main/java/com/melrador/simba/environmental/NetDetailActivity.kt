package com.melrador.simba.environmental

import android.content.Intent
import android.os.Bundle

import com.didichuxing.doraemonkit.kit.core.BaseActivity
import com.didichuxing.doraemonkit.kit.network.ui.NetWorkMainPagerFragment
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.hide
import com.melrador.saasapp.R
import kotlinx.android.synthetic.main.activity_normal.*

class NetDetailActivity : BaseActivity() {
    companion object {
        //启动
        fun start() = doWithActivity {
            it.startActivity(Intent(it, NetDetailActivity::class.java))

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the shared layout only for its title bar, which is then hidden.
        setContentView(R.layout.activity_normal)
        title_normal.showBack()
        title_normal.hide()
        // showContent comes from the DoKit base activity and hosts the network monitor pager
        // inside this screen.
        showContent(NetWorkMainPagerFragment::class.java)
    }
}
