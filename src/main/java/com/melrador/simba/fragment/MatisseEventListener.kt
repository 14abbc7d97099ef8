/*
 * Receives Matisse events, logs each event key, and passes the key and its data unchanged to the
 * image-edit operation tracker.
 */
package com.melrador.simba.fragment

import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.tracker.trackerImgEditOperate
import com.zhihu.matisse.internal.entity.SelectionSpec

/**
 * matisse的监听器
 */
class MatisseEventListener(private val owner: FragmentClickListener) : SelectionSpec.EventListener {
    override fun onEvent(key: String, data: MutableMap<String, Any>?) {
        LogUtils.httpLog("----->matisse operate key：$key")
        trackerImgEditOperate(key, data)
    }
}
