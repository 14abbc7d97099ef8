package com.melrador.simba;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's setting before each app start under Robolectric (registered in META-INF/services): the JVM has no
 * Android native libraries and Robolectric's application info no native library folder, so SoLoader, which
 * BetaClient starts from MainApplication.onCreate, is put in its test mode (libraries load through
 * System.loadLibrary).
 */
public class NoNativeLibraries implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
