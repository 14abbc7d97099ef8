package com.melrador.simba.service.im.packets

import java.io.Serializable

/**
 * 群组成员: a user named in a group's member list and in the join and exit notices.
 */
class User : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
