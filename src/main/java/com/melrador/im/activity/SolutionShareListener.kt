/*
 * Callback for the WeChat share started by SolutionShareAction: onError shows a failure toast,
 * while onComplete and onCancel do nothing.
 */
package com.melrador.im.activity

import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform

import com.melrador.commonlib.ex.toast

class SolutionShareListener : PlatActionListener {
    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
    }

    override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
        "分享失败".toast()
    }

    override fun onCancel(platform: Platform?, action: Int) {
    }

}
