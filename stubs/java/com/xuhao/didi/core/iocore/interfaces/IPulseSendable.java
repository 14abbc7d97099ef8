// Stand-in for OkSocket (com.tonystark.android:socket, not served): a sendable used as the heartbeat.
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
