/*
 * Heartbeat frame with a fixed JSON body and the heartbeat command, framed anew on each parse
 * call.
 */
package com.melrador.imcore.impacket;

import com.melrador.imcore.client.im.common.Command;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

public class HeartBeatPulse extends BasePacket implements IPulseSendable {
    private String str = "{\"data\":{\"hbbyte\":-128},\"command\":13}";

    @Override
    public byte[] parse() {
        return parsePacket(str,Command.COMMAND_HEARTBEAT_REQ);
    }
}
