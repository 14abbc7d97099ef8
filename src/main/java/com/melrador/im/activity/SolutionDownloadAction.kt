/*
 * When invoked with an Activity, hands the entry's value, turned into a string, to
 * DownloadUtil.downloadFile; a null value becomes "null".
 */
package com.melrador.im.activity

import android.app.Activity

import com.melrador.simba.utils.DownloadUtil

class SolutionDownloadAction(val item: Map.Entry<*, Any?>) : (Activity) -> Unit{
    override fun invoke(activity: Activity) {
        DownloadUtil.downloadFile(
            false,
            item.value.toString(),
            activity
        )
    }

}
