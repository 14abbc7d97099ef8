/*
 * Checks once for an app update inside launchUI, querying ihomeStore.getVersion with the
 * LubanManager app id and a fixed version string. The update dialog is shown and a tracker event
 * is sent through the activity only when obj is present and isForce is true. Any exception from
 * the request or the dialog is caught and printed, so a failed check shows nothing.
 */
package com.melrador.simba.utils

import com.melrador.commonlib.ex.toSafe
import com.melrador.luban.core.LubanManager
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.api.domain.QueryVersionAndHotUpdateRequest
import com.melrador.simba.api.ihomeStore
import com.melrador.simba.ex.launchUI
import com.melrador.simba.update.HttpAppVersionCheckResponse
import com.melrador.simba.update.VersionUpdateDialog

object VersionUpdateUtils {
    fun checkUpdate(context:BaseActivity){
        launchUI {
            try {
                val response = ihomeStore.getVersion(
                    QueryVersionAndHotUpdateRequest(
                        LubanManager.getInstance().appId,
                        "2.1.0"
                    )
                )
                // obj is cast three times. If obj has another type, the cast throws, and the catch
                // below absorbs it.
                if (response.obj != null && (response.obj as HttpAppVersionCheckResponse).isForce.toSafe()) {
                    VersionUpdateDialog.show(
                        context,
                        response.obj as HttpAppVersionCheckResponse
                    )
                    context.trackerClickEventBase(
                        "检查版本更新",
                        "弹出版本更新弹窗", "当前版本：106," +
                                "服务器版本：${(response.obj as HttpAppVersionCheckResponse).buildVersionNo}",
                        false
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
