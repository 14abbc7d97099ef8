/*
 * Mutable call-log entry; type stays -1 until a call code is set.
 */
package com.melrador.simba.bean

import java.util.Date

data class CallHistory(
    var avatar: String? = null,
    var date: Date? = null,
    var callId: String? = null,
    var displayName: String? = null,
    var type: Int = -1
)

/*
1：呼入 2：呼出 3：未应答 4：未声
 */
