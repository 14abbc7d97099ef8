package com.melrador.imcore.impacket.packets;

/**
 * 服务端下发的指令（收到后上传日志）
 */
public class CmdResponse {
}
