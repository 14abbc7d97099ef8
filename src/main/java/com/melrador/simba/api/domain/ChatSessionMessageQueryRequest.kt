/*
 * Mutable query whose current starts at 0, size at 20 and sort at desc.
 */
package com.melrador.simba.api.domain

class ChatSessionMessageQueryRequest {

    var createTime: String? = null

    var current: Int = 0

    var sessionId: Int? = null

    var size: Int = 20

    var sort: String = "desc"
}
