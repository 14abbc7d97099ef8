/*
 * Forwards each function-selection result to MessageInputTypesFragment.onSend with the stored
 * account and session type. Upload results are ignored.
 */
package com.melrador.simba.fragment

import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.activity.FunctionResult
import com.melrador.simba.activity.FunctionUploadResult

/**
 * 功能选择结果回调，收到结果后发送消息
 */
class SendResultCallback(private val toImAccount: String?, private val sessionType: Int?) : FunctionCallback {
    override fun onResult(result: FunctionResult) {
        // Both constructor values must be non-null here, or !! throws.
        MessageInputTypesFragment.onSend(toImAccount!!, sessionType!!, result)
    }

    override fun onUploadResult(result: FunctionUploadResult) {}
}
