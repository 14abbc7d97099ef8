/*
 * Frames outgoing packets: a String body is used as-is and any other object becomes Gson JSON. The
 * frame holds a 0x01 byte, a flag byte, a one-byte command and a four-byte big-endian body length,
 * followed by the body bytes. Subclasses call parsePacket from their parse method.
 */
package com.melrador.imcore.impacket;

import com.google.gson.Gson;
import com.melrador.imcore.client.im.common.Command;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 自定义TCP通信协议
 * 报文结果格式为
 * 头部两个字节：0x01 0x+头部的其他标志位
 * 第三个字节为不同的命令号
 * 第四，五，六，七字节：指定报文BODY的长度，将四个字节合为一个Integer，读取bodyLength
 * BODY为JsonString
 */
public class BasePacket {
    /**
     * @param body Object 类型涵盖LoginPacket类型 和 String类型
     * @param c    命令号
     */
    public byte[] parsePacket(Object body, Command c) {

        String sendJson = "";
        if (body instanceof String) {
            sendJson = (String) body;
        } else {
            Gson json = new Gson();
            sendJson = json.toJson(body);
        }
        if (sendJson != null) {
            // The command number is cut to one byte, so numbers above 127 turn negative in the
            // frame.
            byte cmd = (byte) c.getNumber();
            byte isEncrypt = encodeEncrypt((byte) 1, true);
            byte isCompress = encodeCompress(isEncrypt, true);
            // Traced flag byte: 1 becomes 0x81 after encrypt and 0xC1 after compress. Masking with
            // 95 here clears both 0x20 and 0x80, giving 0x41, and the length bit then makes it
            // 0x51.
            byte hasSynSeq = encodeHasSynSeq(isCompress,false);
            byte isAckMsg = encode4ByteLength(hasSynSeq, true);
            // Default charset bytes are used, so the length field counts bytes, not characters.
            byte[] bodyByte = sendJson.getBytes(Charset.defaultCharset());
            // Seven header bytes plus the body; e.g. a 10-byte body gives a 17-byte array.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bodyByte.length + 4 + 1 + 1 + 1);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            byteBuffer.put((byte) 1);
            byteBuffer.put(isAckMsg);
            byteBuffer.put(cmd);
            byteBuffer.putInt(bodyByte.length);
            byteBuffer.put(bodyByte);
            return byteBuffer.array();
        }
        return null;
    }

    public static byte encodeCompress(byte saturn, boolean b) {
        return (byte) (b ? (saturn | 64) : (saturn & 63));
    }

    public static byte encode4ByteLength(byte saturn, boolean b) {
        return (byte) (b ? (saturn | 16) : (saturn & 111));
    }

    public static byte encodeEncrypt(byte saturn, boolean b) {
        return (byte) (b ? (saturn | -128) : 0);
    }

    public static byte encodeHasSynSeq(byte saturn, boolean b) {
        return (byte) (b ? (saturn | 32) : (saturn & 95));
    }

}
