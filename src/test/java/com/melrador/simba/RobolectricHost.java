package com.melrador.simba;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import stubs.StubTls;

/**
 * The host's settings before each app start under Robolectric (registered in META-INF/services): the JVM has no
 * Android native libraries and Robolectric's application info no native library folder, so SoLoader, which
 * BetaClient starts from MainApplication.onCreate, is put in its test mode (libraries load through
 * System.loadLibrary); and the stand-ins' certificate is made and written to the trust store that the JVM's TLS
 * setting names, before the app builds its first HTTPS client.
 */
public class RobolectricHost implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
        try {
            StubTls.serverContext();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
