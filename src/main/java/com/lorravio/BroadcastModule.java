/*
 * Bridges Android broadcasts and React Native JavaScript as a native module named Broadcast.
 * JavaScript sends intents through action, with any action name, or through send, with the fixed
 * event action; toBundle turns the parameter map into intent extras. After received is called, a
 * receiver listens only for the fixed event action. It re-emits each such intent to JavaScript as
 * a device event named after the action, with every extra turned into a string. The receiver field
 * is the shared state: received replaces it, and off clears it when the instance is destroyed.
 */
package com.lorravio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BroadcastModule extends ReactContextBaseJavaModule {

    private static final String BROAD_BROADCAST_EVENT_KEY = "react_native_event_broadcast";

    /**
     * Holds the registered receiver, or null when none is registered; off relies on null to avoid
     * unregistering twice.
     */
    private ReceiveBroadCast receiveBroadCast = null;

    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            WritableMap result = Arguments.createMap();
            Bundle dataBundle = intent.getExtras();
            if (dataBundle != null) {
                Set<String> kets = dataBundle.keySet();
                Iterator<String> iterator = kets.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // String.valueOf turns every extra into text, so JavaScript only sees string
                    // fields: an int 5 arrives as "5" and a null extra as "null".
                    String value = String.valueOf(dataBundle.get(key));
                    result.putString(key, value);
                }
            }
            // The intent's action becomes the JavaScript event name, so listeners subscribe under
            // the action string.
            sendEventToJs(intent.getAction(), result);
        }

    }

    public BroadcastModule(ReactApplicationContext context) {
        super(context);
    }

    // receiver
    @ReactMethod
    public void received() {
        // Unregistering first keeps repeated calls from stacking receivers, each of which would
        // emit every event again.
        off();
        on();
    }

    // action send
    @ReactMethod
    public void action(String name, ReadableMap params) {
        // Unlike send, this broadcast names no target package, and the receiver here only picks it
        // up when name equals the event action.
        sendBroadcast(name, ((ReadableNativeMap) params).toHashMap());
    }

    // send REACT_NATIVE_EVENT_BROADCAST
    @ReactMethod
    public void send(ReadableMap params) {
        sendBroadcast(BROAD_BROADCAST_EVENT_KEY, ((ReadableNativeMap) params).toHashMap());
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    private void on() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROAD_BROADCAST_EVENT_KEY);
        // From Android 13 the flag stops other apps from delivering to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getReactApplicationContext().registerReceiver(receiveBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 a receiver is open to every app; the app's own signature permission keeps
            // it to the app's broadcasts.
            getReactApplicationContext().registerReceiver(receiveBroadCast, intentFilter,
                    getReactApplicationContext().getPackageName() + ".permission.REACT_NATIVE_EVENT", null);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        off();
        super.onCatalystInstanceDestroy();
    }

    private void off() {
        // The null check lets off run when nothing is registered, as before the first received
        // call or after destroy.
        if (receiveBroadCast != null) {
            getReactApplicationContext().unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
    }


    private void sendBroadcast(String name, Map<String, Object> params) {
        Bundle bundle = this.toBundle(params);
        Intent intent = new Intent();
        intent.setAction(name);
        // Only the fixed event action is pinned to this app's package; other action names go out
        // as implicit broadcasts.
        if (BROAD_BROADCAST_EVENT_KEY.equals(name)) {
            intent.setPackage(getReactApplicationContext().getPackageName());
        }
        intent.putExtras(bundle);
        getReactApplicationContext().sendBroadcast(intent);
    }

    private Bundle toBundle(final Map<String, Object> params) {
        Bundle bundle = new Bundle();
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> content = iterator.next();
            String key = content.getKey();
            Object value = content.getValue();
            // Each value goes through its type-specific putter, and a Float is stored as a double.
            // Anything else, such as a nested map or list, goes in as Serializable: a null passes
            // the cast, and a non-Serializable value throws ClassCastException.
            if (value instanceof String) {
                bundle.putString(key, value.toString());
            } else if (value instanceof Integer) {
                bundle.putInt(key, Integer.valueOf(value.toString()));
            } else if (value instanceof Long) {
                bundle.putLong(key, Long.valueOf(value.toString()));
            } else if (value instanceof Double) {
                bundle.putDouble(key, Double.valueOf(value.toString()));
            } else if (value instanceof Float) {
                bundle.putDouble(key, Float.valueOf(value.toString()));
            } else {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }

    private void sendEventToJs(String eventName, WritableMap map) {
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        // When there is no context, the event is dropped without logging.
        if (reactApplicationContext != null) {
            WritableMap event = map != null ? map : Arguments.createMap();
            String simpleName = this.getClass().getSimpleName();
            Log.d(simpleName, "event -> name: " + eventName);
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, event);
        }
    }

    @Override
    public String getName() {
        // JavaScript finds this module under the name Broadcast.
        return "Broadcast";
    }
}
