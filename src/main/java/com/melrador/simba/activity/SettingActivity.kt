/*
 * Shows the user's settings and account data and offers logout and two hidden long-press tools.
 * SettingViewModel supplies the data: the setting and e observers are attached before loadInfo()
 * is called, so the first result and any error reach the views. Long-pressing the header opens or
 * closes DoKit depending on the "rabbit" preference. Long-pressing the simba id row shares the
 * current day's log file and uploads the IM logs. Logout disconnects IM, shows a loading state and
 * asks the model to exit.
 */
package com.melrador.simba.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.sylavia.imcore.log.IMLog
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.commonlib.view.NiceImageView
import com.melrador.imcore.IMConnect
import com.melrador.saasapp.R
import com.melrador.sdk.android.core.utils.LogUtils
import com.melrador.simba.USE_ENV
import com.melrador.simba.environmental.DoKitUtil
import com.melrador.simba.ex.setUrl
import com.melrador.simba.ex.showLoading
import com.melrador.simba.tracker.EventActionBean
import com.melrador.simba.tracker.trackerClick
import com.melrador.simba.viewmodel.SettingViewModel
import com.melrador.simba.widget.TitleLayout

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SettingActivity : BaseActivity() {
    val list = ArrayList<Long>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // The ViewModel is scoped to this activity.
        val model = ViewModelProviders.of(this)[SettingViewModel::class.java]
        model.setting.observe(this, Observer { settingInfo ->
            findViewById<NiceImageView>(R.id.setting_header).setUrl(settingInfo.headimg)
            findViewById<TextView>(R.id.setting_name).text = settingInfo.name.toSafe()
            findViewById<TextView>(R.id.setting_phone).text =
                settingInfo.hotlineTelephone.toSafe()
            findViewById<TextView>(R.id.setting_betaId).text = settingInfo.betaId.toSafe().toString()
            findViewById<TextView>(R.id.setting_hotlineid).text =
                settingInfo.hotlineId.toSafe().toString()
            findViewById<TextView>(R.id.setting_simba).text =
                settingInfo.simbaUserId.toSafe().toString()
        })
        // The version label is a fixed prefix followed by the active environment's name.
        findViewById<TextView>(R.id.setting_version).text =
            "v2.1.0-" + USE_ENV.name
        findViewById<RelativeLayout>(R.id.user_header).setOnLongClickListener {
            // When the preference is unset it reads false, so DoKit is opened.
            if (PrefUtil.getInstance().getPreferencesVal("rabbit", false)) {
                DoKitUtil.close(this)
            } else {
                DoKitUtil.open(this)
            }
            // Returning true consumes the long press.
            true
        }
        findViewById<RelativeLayout>(R.id.simba_id_root).setOnLongClickListener {
            try {
                val simpleDateFormat =
                    SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault())
                val date = simpleDateFormat.format(Date())
                // The first 10 characters are the yyyy_MM_dd part of the formatted time.
                val dateString = date.substring(0, 10)
                val config = LogUtils.getConfig()
                // The log path is built from LogUtils config as dir, prefix, date, process name
                // and extension.
                val fileName =
                    "${config.dir}${config.filePrefix}_${dateString}_${config.processName}${config.fileExtension}"
                Intent().apply {
                    action = Intent.ACTION_SEND
                    // The authority string must match a FileProvider declared for the app, and
                    // getUriForFile throws for files outside its configured paths; that and a
                    // missing share target are caught below.
                    putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                            applicationContext,
                            "com.melrador.saasapp.fileprovider",
                            File(fileName)
                        )
                    )
                    this.type = "text/plain"
                }.let { startActivity(it) }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs whether or not the share succeeded, and only a non-null callback result is
            // tracked, serialized to JSON.
            IMLog.upLoadLogs {
                if (it != null)
                    trackerClick(this,
                        EventActionBean(
                            action = "日志",
                            errMsg = Gson().toJson(it)
                        )
                    )
            }
            // Returning false reports the long press as not consumed.
            false
        }
        model.e.observe(this, Observer {
            // Errors with a null message show no toast.
            it.message?.toast()
        })
        model.loadInfo()
        findViewById<TitleLayout>(R.id.title_tl).showBack()
        findViewById<TitleLayout>(R.id.title_tl).setTitle("设置")
        findViewById<TextView>(R.id.user_exit).setOnClickListener {
            trackerClickEventBase("设置", "退出登录")
            // IM is disconnected before the loading state is shown and exitLogin is requested.
            IMConnect.getInstance()
                .disConnectService()
            showLoading()
            model.exitLogin()
        }
    }
}
