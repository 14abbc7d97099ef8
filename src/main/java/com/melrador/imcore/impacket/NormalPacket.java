/*
 * Wraps any body with a command, so that parsePacket frames it on each parse call.
 */
package com.melrador.imcore.impacket;

import com.melrador.imcore.client.im.common.Command;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

public class NormalPacket extends BasePacket implements IPulseSendable {
    Command command;
    Object object;
    public NormalPacket(Object object,Command command){
        this.command = command;
        this.object = object;
    }
    @Override
    public byte[] parse() {
        return parsePacket(object,command);
    }
}
