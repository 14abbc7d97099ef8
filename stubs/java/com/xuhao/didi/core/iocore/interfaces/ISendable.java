// Stand-in for OkSocket (com.tonystark.android:socket, not served): something the socket can write.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    /** The bytes written to the socket. */
    byte[] parse();
}
