package com.melrador.saasapp.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The app's own React Native package, added by MainApplication beside PackageList's: it registers
 * ReactNativeModule, the native calls of the React Native pages. No view managers.
 */
public class ReactNativePackage implements ReactPackage {

    private static final ReactNativePackage INSTANCE = new ReactNativePackage();

    public static ReactNativePackage getInstance() {
        return INSTANCE;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new ReactNativeModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
