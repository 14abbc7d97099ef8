/*
 * Bit-flag constants for device capabilities; each value has its own bit (WLAN bit 0, AlarmPIR bit
 * 1, AlarmMD bit 2, up to CloudStorage bit 8), so several can share one int mask.
 */
package com.melrador.lecheng.entity;

public class Ability {

    //支持WLAN方式连接
    public static final int WLAN = 1;
    //支持Motion Detect报警
    public static final int AlarmMD = 1 << 2;
    //支持PIR报警
    public static final int AlarmPIR = 1 << 1;
    //支持双向对讲
    public static final int AudioTalk = 1 << 3;

    //支持VVP2P
    public static final int VVP2P = 1 << 4;
    //支持DHP2P
    public static final int DHP2P = 1 << 5;

    // 支持云台控制
    public static final int PTZ = 1 << 6;

    //录像加密
    public static final int HSEncrypt = 1 << 7;
    //是否有云
    public static final int CloudStorage = 1 << 8;

}
