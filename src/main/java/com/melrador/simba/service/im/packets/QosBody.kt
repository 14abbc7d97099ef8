/*
 * Message subclass that adds only a nullable sender id, from.
 */
package com.melrador.simba.service.im.packets

class QosBody : Message() {
    /**
     * 发送者Id
     */
    var from: String? = null
}
