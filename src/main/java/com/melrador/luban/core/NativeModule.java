/*
 * Exposes native helpers to JavaScript under the module name NativeUtil. They return base request
 * info as a JSON string or as a map, finish the current activity, set screen orientation, and
 * check camera or storage permission. The activity-bound calls read getCurrentActivity() and do
 * nothing when it is null. Permission checks move to the UI thread, request through
 * PermissionHelper and answer through the JavaScript callback. When the user has declined, they
 * show an explanation dialog instead.
 */
package com.melrador.luban.core;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

import javax.annotation.Nonnull;

public class NativeModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativeUtil";

    public NativeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getBaseRequest(Callback callback) {
        // The callback gets a JSON string, while getAppBaseInfo resolves the same data as a map.
        HttpBaseRequest request = new HttpBaseRequest();
        callback.invoke(new Gson().toJson(request));
    }

    @ReactMethod
    public void getAppBaseInfo(Promise promise) {
        HttpBaseRequest request = new HttpBaseRequest();
        // Round-trips through Gson, object to JSON to a plain Map, so makeNativeMap can build a
        // WritableMap; Gson reads numbers in an untyped Map as doubles.
        promise.resolve(Arguments.makeNativeMap(new Gson().fromJson(new Gson().toJson(request), Map.class)));
    }

    @ReactMethod
    public void jumpNative(int type, String data, Callback callback) {
    }

    @ReactMethod
    public void finish() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }

    @ReactMethod
    public void setScreenOrientation(String orientation) {
        // Exceptions from setRequestedOrientation are printed and swallowed, so this call never
        // throws back across the bridge.
        try {
            if (getCurrentActivity() != null) {
                // Matching is exact and case-sensitive. "unspecified" maps to full-sensor
                // rotation, and any other string, or null, leaves orientation unchanged.
                if (ReactNativeScreenOrientation.UNSPECIFIED.equals(orientation)) {
                    getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else if (ReactNativeScreenOrientation.LANDSCAPE.equals(orientation)) {
                    getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (ReactNativeScreenOrientation.PORTRAIT.equals(orientation)) {
                    getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void checkAuthorized(int type, Callback callback) {
        // With no activity, or one that is finishing, nothing runs and the callback is never
        // invoked.
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            getCurrentActivity().runOnUiThread(() -> {
                String premission = null;
                // type 1 means camera and type 2 means read storage; any other type leaves
                // premission null, so nothing is requested and the callback is never invoked.
                if (type == 1) {
                    premission = android.Manifest.permission.CAMERA;
                } else if (type == 2) {
                    premission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                if (!TextUtils.isEmpty(premission)) {
                    checkPermission(premission, callback);
                }

            });
        }
    }

    private void checkPermission(String permission, Callback callback) {
        // Precondition: the current activity must be a FragmentActivity, or this cast throws
        // ClassCastException. A null result from the request is reported as not granted.
        new PermissionHelper((FragmentActivity) getCurrentActivity()).request(permission).subscribe(permissions -> {
            if (permissions == null) {
                callback.invoke(false);
                return;
            }
            // Only the camera permission gets the camera message; any other permission, storage
            // here, gets the storage message.
            String message = android.Manifest.permission.CAMERA.equals(permission)
                    ? "青禾家居需要开启相机权限，否则将无法使用拍照功能"
                    : "青禾家居需要开启存储权限，否则将无法使用相册功能";
            // Declined without "never ask again": the positive button re-runs checkPermission, so
            // the request can repeat until the user grants or picks never ask. The negative button
            // only dismisses and leaves the callback uninvoked.
            if (permissions.getShouldShowRequestPermissionRationalePermissions().size() > 0) {//双次提示
                AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                builder.setMessage(message);
                builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                builder.setPositiveButton("继续", (dialog, which) -> {
                    dialog.dismiss();
                    // 继续
                    checkPermission(permission, callback);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                // Not cancelable, so the user has to choose one of the two buttons.
                builder.setCancelable(false);
                builder.show();
            } else if (permissions.getDeniedWithAskNeverAgainPermissions().size() > 0) {//权限拒绝点击再也不询问
                AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                builder.setMessage(message);
                builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                builder.setPositiveButton("开启权限", (dialog, which) -> {
                    dialog.dismiss();
                    // if denied with asking never again permission exists, show rationale dialog
                    // let the user consciously go to settings to enable forbidden feature
                    PermissionHelper.startPermissionActivity(getCurrentActivity());
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                builder.setCancelable(false);
                builder.show();
            } else {
                // Reached only when both the rationale list and the never-ask list are empty,
                // which is treated as granted.
                callback.invoke(true);
            }
        });
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * String values that JavaScript passes to setScreenOrientation.
     */
    static class ReactNativeScreenOrientation {
        public static final String UNSPECIFIED = "unspecified";
        public static final String PORTRAIT = "portrait";
        public static final String LANDSCAPE = "landscape";
    }
}
