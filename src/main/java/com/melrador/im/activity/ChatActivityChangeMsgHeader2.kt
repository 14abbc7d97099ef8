/*
 * Sets the ChatBody item's headImg to BETA_LOGIN's headimg, or null when BETA_LOGIN is null.
 */
package com.melrador.im.activity

import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.BETA_LOGIN

class ChatActivityChangeMsgHeader2(private val item: Any) : Function0<Unit> {
    override fun invoke() {
        (item as ChatBody).headImg = BETA_LOGIN?.headimg
    }
}
