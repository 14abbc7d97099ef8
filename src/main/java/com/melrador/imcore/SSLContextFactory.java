/*
 * Builds TLS settings from one PKCS12 store. The same store supplies the client key for the
 * KeyManagers and the trusted certificates for the TrustManagers. The socket factory and both
 * arrays come back together in SSLParams.
 */
package com.melrador.imcore;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLContextFactory {

    public static SSLParams getSocketFactoryPEM(Context context, InputStream cerInputStream, String password) throws Exception {
        SSLParams sslParams = new SSLParams();
        KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
        // One password opens both the store and its private key, and a null password makes
        // toCharArray throw.
        clientKeyStore.load(cerInputStream, password.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, password.toCharArray());
        KeyManager[] keyManagers = kmf.getKeyManagers();
        SSLContext sslContext = SSLContext.getInstance("SSL");
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust comes from the same store, so a server's certificate must chain to a certificate
        // held in that file.
        trustManagerFactory.init(clientKeyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // A null SecureRandom makes the SSLContext use the platform's default source of
        // randomness.
        sslContext.init(keyManagers, trustManagers, null);
        sslParams.keyManagers = keyManagers;
        sslParams.trustManagers = trustManagers;
        sslParams.sSLSocketFactory = sslContext.getSocketFactory();
        return sslParams;
    }


    /**
     * A plain holder for the three results of getSocketFactoryPEM.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public TrustManager[] trustManagers;
        public KeyManager[] keyManagers;
    }
}
