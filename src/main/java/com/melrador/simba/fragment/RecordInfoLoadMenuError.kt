/*
 * Shows a retry dialog when the menu fails to load; confirming reloads the menu, and cancelling
 * closes the activity.
 */
package com.melrador.simba.fragment

import com.melrador.simba.widget.NormalDialog

class RecordInfoLoadMenuError(val fragment: RecordInfoFragment) : () -> Unit {
    override fun invoke() {
        NormalDialog.showDialog("加载失败,请重试", "获取菜单列表失败，是否重试", onSuccess = RecordInfoLoadMenuRetry(this), onCancel = RecordInfoLoadMenuCancel(this))
    }
}
