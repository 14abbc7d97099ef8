package com.melrador.imcore;

import com.xuhao.didi.socket.client.sdk.client.OkSocketSSLConfig;

/**
 * IM 连接参数：没有 SSL 配置时走明文 TCP
 */
public class IMOption {
    private String ip;
    private int port;
    private long loginTimeOut = 15000;
    private long mPulseFrequency = 10000;
    private OkSocketSSLConfig sslConfig;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getLoginTimeOut() {
        return loginTimeOut;
    }

    public void setLoginTimeOut(long loginTimeOut) {
        this.loginTimeOut = loginTimeOut;
    }

    public long getmPulseFrequency() {
        return mPulseFrequency;
    }

    public void setmPulseFrequency(long mPulseFrequency) {
        this.mPulseFrequency = mPulseFrequency;
    }

    public OkSocketSSLConfig getSSLConfig() {
        return sslConfig;
    }

    public void setSSLConfig(OkSocketSSLConfig sslConfig) {
        this.sslConfig = sslConfig;
    }
}
