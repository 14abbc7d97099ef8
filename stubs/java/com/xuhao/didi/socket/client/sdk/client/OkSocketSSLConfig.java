// Stand-in for OkSocket (com.tonystark.android:socket, not served): the TLS settings of a connection.
// createSocketFactory() applies them: the custom factory if one is given, else an SSLContext of the protocol
// built from the key and trust managers.
package com.xuhao.didi.socket.client.sdk.client;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class OkSocketSSLConfig {
    private String protocol;
    private TrustManager[] trustManagers;
    private KeyManager[] keyManagers;
    private SSLSocketFactory customSSLFactory;

    public String getProtocol() {
        return protocol;
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }

    public KeyManager[] getKeyManagers() {
        return keyManagers;
    }

    public SSLSocketFactory getCustomSSLFactory() {
        return customSSLFactory;
    }

    public SSLSocketFactory createSocketFactory() throws Exception {
        if (customSSLFactory != null) {
            return customSSLFactory;
        }
        SSLContext context = SSLContext.getInstance(protocol == null ? "TLS" : protocol);
        context.init(keyManagers, trustManagers, null);
        return context.getSocketFactory();
    }

    public static class Builder {
        private final OkSocketSSLConfig config = new OkSocketSSLConfig();

        public Builder setProtocol(String protocol) {
            config.protocol = protocol;
            return this;
        }

        public Builder setTrustManagers(TrustManager[] trustManagers) {
            config.trustManagers = trustManagers;
            return this;
        }

        public Builder setKeyManagers(KeyManager[] keyManagers) {
            config.keyManagers = keyManagers;
            return this;
        }

        public Builder setCustomSSLFactory(SSLSocketFactory factory) {
            config.customSSLFactory = factory;
            return this;
        }

        public OkSocketSSLConfig build() {
            return config;
        }
    }
}
