/*
 * Tells the socket library how to split incoming bytes into frames. It reads a 7-byte header in
 * the same layout BasePacket writes, and the header's last four bytes give the body length. A bad
 * first byte or an unknown command is reported to MsgServiceObserver, but the frame is still
 * accepted.
 */
package com.melrador.imcore.impacket;

import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.IMClient;
import com.melrador.imcore.MsgServiceObserver;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.client.im.common.ImStatus;
import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IMReaderProtocol implements IReaderProtocol {
    @Override
    public int getHeaderLength() {
        return 7;
    }

    @Override
    public int getBodyLength(byte[] bytes, ByteOrder byteOrder) {
        //如果超过了协议内容所要求的header大小，则可以获取到body部分的长度(byte数组)
        if (bytes != null && bytes.length >= getHeaderLength()) {
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            bb.order(byteOrder);
            //读第一个字节判断是不是定义的协议头
            if (bb.get() != 1) {
                MsgServiceObserver msgServiceObserver = IMClient.getService(MsgServiceObserver.class);
                msgServiceObserver.show(new RuntimeException(ImStatus.C10013.getText()), new TypeToken<RuntimeException>() {
                });
            }
            //跳过第二个字节（标志位）
            bb.get();
            //读取第三个字节为指令号是否异常
            if (Command.forNumber(bb.get()) == null) {
                MsgServiceObserver msgServiceObserver = IMClient.getService(MsgServiceObserver.class);
                msgServiceObserver.show(new RuntimeException(ImStatus.C10014.getText()), new TypeToken<RuntimeException>() {
                });
            }
            // Reads bytes 3 to 6 in the given order; big-endian 00 00 00 0A gives a 10-byte body.
            return bb.getInt();
        }
        // A null or too-short header gives a body length of 0.
        return 0;
    }

    /**
     * Tests flag bit 0x20, the same bit encodeHasSynSeq sets.
     */
    public static boolean decodeHasSynSeq(byte saturn) {
        return (saturn & 32) != 0;
    }
}
