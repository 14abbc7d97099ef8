/*
 * Registers NavigatorModule as this package's only native module, created for each React context,
 * and supplies no view managers; PackageList adds this package to the app's package list.
 */
package com.melrador.luban.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NavigatorPackage implements ReactPackage {

    @Override
    public List<com.facebook.react.bridge.NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<com.facebook.react.bridge.NativeModule>asList(new NavigatorModule(reactContext));
   }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }



}
