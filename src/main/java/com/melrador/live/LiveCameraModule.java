/*
 * Exposes two React Native methods under the module name "LiveCamera". Each one starts a separate
 * activity and hands it the JavaScript arguments as intent extras. The first serves a device
 * identified by sn and token; the second serves a device identified by UUID, deviceId and
 * channelId.
 */
package com.melrador.live;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.melrador.lecheng.ui.MediaPlayActivity;

public class LiveCameraModule extends ReactContextBaseJavaModule {
    public LiveCameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void mokan(String sn, String token) {
        // Starting an activity from the application context, which is not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added to the intent.
        Context mContext = getReactApplicationContext();
        mContext.startActivity(new Intent(mContext, com.melrador.mokan.MokanLiveActivity.class).putExtra("sn", sn).putExtra("token", token).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @ReactMethod
    public void lechen(String title, String UUID, String deviceId, String channelId, String ability) {
        Context mContext = getReactApplicationContext();
        Intent intent = new Intent();
        // The title is sent twice, as MEDIA_TITLE and as name, and TYPE is always 1, whatever
        // JavaScript passes.
        intent.setClass(mContext, MediaPlayActivity.class)
                .putExtra("UUID", UUID)
                .putExtra("ability", ability)
                .putExtra("TYPE", 1)
                .putExtra("MEDIA_TITLE", title)
                .putExtra("deviceId", deviceId)
                .putExtra("channelId", channelId)
                .putExtra("name", title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }

    @Override
    public String getName() {
        return "LiveCamera";
    }
}
