/*
 * Sets up JShare with a WeChat platform config and JPush with debug logging off, and sets or
 * clears the device's push alias through JPush.
 */
package com.melrador.push

import android.app.Application

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatformConfig
import cn.jpush.android.api.JPushInterface

import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.utils.LogUtils

/**
 * 极光推送以及分享
 */
object JPushLib {
    fun initShare(application: Application) {
        JShareInterface.setDebugMode(false)
        val config = PlatformConfig()
            .setWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        JShareInterface.init(application, config)
    }

    fun initPush(application: Application) {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(application)
        LogUtils.httpLog("----->" + "JIGUANG-JPush set regid = " + JPushInterface.getRegistrationID(application))
    }

    fun addAlias(alias: String, flavor: String) {
        // The flavor picks a suffix so each environment gets its own alias space: with alias "42",
        // "prd" gives simba_42, "pre" gives simba_1002_42 and any other flavor gives
        // simba_1000_42.
        val environment = when (flavor) {
            "prd" -> ""
            "pre" -> "_1002"
            else -> {
                "_1000"
            }
        }
        val newAlias = "simba${environment}_${alias}"
        // Uses sequence 1, the same number removeAlias passes, so results of both operations are
        // reported under that sequence.
        JPushInterface.setAlias(CommonLibInit.application, 1, newAlias)
        LogUtils.httpLog("----->" + "JIGUANG-JPush set alias = $newAlias")
    }

    fun removeAlias() {
        LogUtils.httpLog("----->" + "JIGUANG-JPush delete alias")
        JPushInterface.deleteAlias(CommonLibInit.application, 1)
    }
}
