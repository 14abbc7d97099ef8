/*
 * Base t-io packet for the IM protocol, holding status, command, body and client message id.
 * Companion helpers read and set flag bits in the header's version and mask bytes: the low nibble
 * is the version, 0x10 marks a 4-byte length, 0x20 a sync sequence and 0x40 compression.
 * calcHeaderLength sizes the header from these choices.
 */
package com.melrador.simba.service.im.common

import kotlin.experimental.and
import kotlin.experimental.or
import org.tio.core.intf.Packet

open class ImPacket : Packet {
    var status: Status? = null
    var body: ByteArray? = null
    var command: Command? = null
    val token: String? = null
    var clientMsgId: String? = null

    constructor() : super()
    constructor(body: ByteArray?) : super() {
        this.body = body
    }

    @JvmOverloads
    constructor(command: Command, body: ByteArray? = null) : this(body) {
        this.command = command
    }

    /**
     * The header is two single bytes plus a 4-byte or 2-byte length field, giving 6 or 4. A
     * positive synSeq inherited from Packet adds 4 more. For example, a 4-byte length with synSeq
     * set gives 10.
     */
    fun calcHeaderLength(is4byteLength: Boolean): Int {
        var len = if (is4byteLength) 1 + 1 + 4 else 1 + 1 + 2
        if (synSeq > 0) {
            len += 4
        }
        return len
    }

    override fun logstr(): String {
        // A packet with no command logs as COMMAND_UNKNOW.
        return command?.name ?: Command.COMMAND_UNKNOW.name
    }


    companion object {
        private const val serialVersionUID = 2000118564569232098L
        fun decodeVersion(version: Byte): Byte {
            return (version and 0x0F)
        }

        /**
         * This flag is read from the mask byte, while the length and compression flags are read
         * from the version byte.
         */
        fun decodeHasSynSeq(maskByte: Byte): Boolean {
            return maskByte and 0x20 != 0.toByte()
        }

        fun decode4ByteLength(version: Byte): Boolean {
            return version and 0x10 != 0.toByte()
        }

        fun decodeCompress(version: Byte): Boolean {
            return version and 0x40 != 0.toByte()
        }

        fun encode4ByteLength(bs: Byte, is4ByteLength: Boolean): Byte {
            // The clearing mask 0x6F also clears bit 0x80 together with 0x10. The masks 0x3F and
            // 0x5F below do the same for their own flags.
            return if (is4ByteLength) (bs or 0x10) else (bs and 0x6F)
        }

        fun encodeCompress(bs: Byte, isCompress: Boolean): Byte {
            return if (isCompress) (bs or 0x40) else (bs and 0x3F)
        }

        fun encodeEncrypt(bs: Byte, isEncrypt: Boolean): Byte {
            return if (isEncrypt) (bs or 0x80.toByte()) else 0x00
        }

        fun encodeHasSynSeq(bs: Byte, hasSynSeq: Boolean): Byte {
            return if (hasSynSeq) (bs or 0x20) else (bs and 0x5F)
        }
    }
}
