/*
 * Generic holder for a received reply: command number, result code, message and typed payload.
 */
package com.melrador.imcore.impacket;

public class BaseReceivePacketBean<T> {
    public Integer command = null;
    public Integer code = null;
    public String msg = null;
    public T data = null;

}
