/*
 * Mutable request with two nullable ids, both null until the caller sets them.
 */
package com.melrador.simba.api.domain

class ChatGroupMemberQueryRequest {
    var simbaUserId: String? = null
    var wechatGroupId: String? = null

}
