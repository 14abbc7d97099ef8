/*
 * Ends the loading indicator for a recall request and shows a failure toast only when the result
 * is null.
 */
package com.melrador.im.activity

import androidx.lifecycle.Observer
import com.melrador.commonlib.ex.toast
import com.melrador.simba.ex.dismissLoading

object ChatActivityRecallObserver : Observer<String?> {
    override fun onChanged(o: String?) {
        dismissLoading()
        if (o == null) {
            toast("撤回消息失败")
        }
    }
}
