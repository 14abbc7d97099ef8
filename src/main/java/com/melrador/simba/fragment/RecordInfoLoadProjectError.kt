/*
 * Shows a retry-or-quit dialog when the user's orders fail to load. A null message shows nothing,
 * so a dialog appears only when error text is passed in.
 */
package com.melrador.simba.fragment

import com.melrador.simba.widget.NormalDialog

class RecordInfoLoadProjectError(val fragment: RecordInfoFragment) : (String?) -> Unit {
    override fun invoke(message: String?) {
        message?.let {
            NormalDialog.showDialog("加载失败,请重试", "获取用户订单失败，是否重试", onSuccess = RecordInfoLoadProjectRetry(this), onCancel = RecordInfoLoadProjectCancel(this))
        }
    }
}
