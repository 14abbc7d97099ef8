/*
 * Bridges JavaScript navigation calls, under the name Navigator, to RouterManger with the current
 * activity, and lists the module records from ModuleManager. push rejects an empty route with a
 * toast before routing. replace passes its route straight through, so an empty or malformed route
 * throws IllegalArgumentException from RouterManger.
 */
package com.melrador.luban.core;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleInfo;
import com.melrador.sdk.android.core.utils.ToastUtils;

import java.util.List;

public class NavigatorModule extends ReactContextBaseJavaModule {

    public NavigatorModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Navigator";
    }

    @ReactMethod
    public void push(String route) {
        if (TextUtils.isEmpty(route)) {
            ToastUtils.showShort("路由不能为空");
            return;
        }
        // The activity may be null; RouterManger hands it to the container launcher only for rn
        // routes.
        RouterManger.getInstance().push(getCurrentActivity(), route);
    }

    @ReactMethod
    public void replace(String route) {
        RouterManger.getInstance().replace(getCurrentActivity(), route);
    }

    @ReactMethod
    public void pop() {
        RouterManger.getInstance().pop(getCurrentActivity());
    }

    @ReactMethod
    public void get(Promise promise) {
        // Any failure, including one from the module query, rejects the promise with code "-1"
        // instead of throwing across the bridge.
        try {
            List<ModuleInfo> list = ModuleManager.getInstance().queryAllModules();
            WritableArray modules = Arguments.createArray();
            for (ModuleInfo info : list) {
                WritableMap module = Arguments.createMap();
                // status is sent as text, while versionCode stays an int.
                module.putString("status", String.valueOf(info.getStatus()));
                module.putString("moduleCode", info.getModuleCode());
                module.putString("moduleName", info.getModuleName());
                module.putInt("versionCode", info.getVersionCode());
                module.putString("bundleMD5", info.getBundleMD5());
                module.putString("bundlePath", info.getBundlePath());
                modules.pushMap(module);
            }
            WritableMap writableMap = Arguments.createMap();
            // The array is wrapped under the key "value", so JavaScript reads the list from
            // result.value.
            writableMap.putArray("value", modules);
            promise.resolve(writableMap);
        } catch (Exception e) {
            promise.reject("-1", e);
        }
    }
}
