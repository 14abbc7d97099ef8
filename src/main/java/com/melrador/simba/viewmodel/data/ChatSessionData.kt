/*
 * Holds paging fields and a list of chat session entities; pageTotal starts at -1.
 */
package com.melrador.simba.viewmodel.data

import com.melrador.simba.greendao.ChatSessionEntity

import java.util.ArrayList

class ChatSessionData {

    var pageNo: Int? = null

    var pageSize: Int? = null

    var pageTotal = -1

    var messages = ArrayList<ChatSessionEntity>()
}
