/*
 * Registers BroadcastModule with React Native: each call creates one new module for the given
 * context, and the package adds no view managers or JavaScript modules.
 */
package com.lorravio;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BroadcastPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new BroadcastModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /**
     * Not marked as an override; returning null supplies no JavaScript modules.
     */
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return null;
    }

}
