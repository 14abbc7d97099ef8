/*
 * Bridges device and session utilities to React Native on top of the NativeModule base. A JSON
 * user record under the preference key user_info links its methods: saveAuthInfo writes it, and
 * getAuthInfo and getAppBaseInfo parse it into UserInfo to build their replies. Other methods set
 * the current activity's screen orientation, close it, report a fixed environment, and check
 * camera or storage permission with explanatory dialogs.
 */
package com.melrador.manager;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.melrador.luban.core.HttpBaseRequest;
import com.melrador.luban.core.NativeModule;
import com.melrador.luban.core.PermissionHelper;
import com.melrador.manager.bean.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

import javax.annotation.Nonnull;

public class ReactNativeModule extends NativeModule {

    private static final String MODULE_NAME = "NativeUtil";

    /**
     * 屏幕方向常量值
     */
    static class ReactNativeScreenOrientation {
        public static final String LANDSCAPE = "landscape";
        public static final String PORTRAIT = "portrait";
        public static final String UNSPECIFIED = "unspecified";
    }

    public ReactNativeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @ReactMethod
    public void getAuthInfo(Promise promise) {
        WritableMap authInfo = new WritableNativeMap();
        try {
            String userInfoString = PreferenceManager.getPreferenceUtil().getString("user_info", null);
            if (!TextUtils.isEmpty(userInfoString)) {
                UserInfo userInfo = new Gson().fromJson(userInfoString, UserInfo.class);
                authInfo.putString("token", userInfo.getJwt());
                authInfo.putString("tenantId", "100001");
            }
            promise.resolve(authInfo);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void saveAuthInfo(ReadableMap authInfo) {
        // Overwrites the stored record with the JavaScript map as JSON. getAuthInfo and
        // getAppBaseInfo later read it back through Gson into UserInfo.
        String authInfoString = new Gson().toJson(authInfo.toHashMap());
        PreferenceManager.getPreferenceUtil().put("user_info", authInfoString);
    }

    @Override
    @ReactMethod
    public void getAppBaseInfo(Promise promise) {
        // Serialising the request and parsing it as a Map turns its fields into a map that
        // Arguments can convert. Gson leaves out null fields by default, so without a stored user
        // the map has no operatorId. Parsed numbers become Double.
        ReactBaseRequet baseRequet = new ReactBaseRequet();
        String baseStr = new Gson().toJson(baseRequet);
        Map
                paramsMap = new Gson().fromJson(baseStr, Map.class);

        try {
            String userInfoString = PreferenceManager.getPreferenceUtil().getString("user_info", null);
            if (!TextUtils.isEmpty(userInfoString)) {
                UserInfo userInfo = new Gson().fromJson(userInfoString, UserInfo.class);
                // String concatenation turns the id into text, e.g. an id of 42 becomes the string
                // 42.
                baseRequet.setOperatorId(userInfo.getId() + "");
                // serialize again so the operator id is part of the result
                paramsMap = new Gson().fromJson(new Gson().toJson(baseRequet), Map.class);
            }
            WritableMap baseRequestMap = Arguments.makeNativeMap(paramsMap);
            promise.resolve(baseRequestMap);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @Override
    @ReactMethod
    public void getBaseRequest(Callback promise) {
        // Unlike getAppBaseInfo, this passes the plain base request as a JSON string through a
        // callback, with no operator id.
        HttpBaseRequest baseRequet = new HttpBaseRequest();
        String baseStr = new Gson().toJson(baseRequet);
        promise.invoke(baseStr);
    }

    @Override
    @ReactMethod
    public void finish() {
        android.app.Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    @ReactMethod
    public void jumpNative(int type, String id, Callback promise) {

    }

    @Override
    @ReactMethod
    public void setScreenOrientation(String orientation) {
        try {
            // Does nothing without a current activity. unspecified maps to FULL_SENSOR, letting
            // the sensor choose among all four orientations; landscape and portrait fix the
            // orientation.
            if (getCurrentActivity() != null) {
                if (ReactNativeScreenOrientation.UNSPECIFIED.equals(orientation)) {
                    getCurrentActivity()
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else if (ReactNativeScreenOrientation.LANDSCAPE.equals(orientation)) {
                    getCurrentActivity()
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (ReactNativeScreenOrientation.PORTRAIT.equals(orientation)) {
                    getCurrentActivity()
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getEnv(Promise promise) {
        WritableMap authInfo = new WritableNativeMap();
        // The reply is constant: always env set to prd.
        authInfo.putString("env", "prd");
        promise.resolve(authInfo);
    }

    @Override
    @ReactMethod
    public void checkAuthorized(int type, Callback promise) {
        // Type 1 checks the camera and type 2 external storage reads. Any other type, or a missing
        // or finishing activity, returns without invoking the callback. The request runs on the UI
        // thread, where the follow-up dialogs are created.
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            getCurrentActivity().runOnUiThread(() -> {
                String permission = null;
                if (type == 1) {
                    permission = Manifest.permission.CAMERA;// 允许应用程序使用相机。
                } else if (type == 2) {
                    // Allows an application to read from external storage.
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                if(!TextUtils.isEmpty(permission)){
                    checkPermission(permission,promise);
                }
            });
        }
    }

    private void checkPermission(String permission,Callback promise){
        // The current activity must be a FragmentActivity for this cast to succeed. If the user
        // denied with rationale still allowed, a dialog offers a retry, and its positive button
        // calls this method again with the same callback. If the user chose never ask again, the
        // dialog can open the permission settings screen instead. Only the remaining branch
        // invokes the callback with true.
        PermissionHelper permissionHelper = new PermissionHelper((FragmentActivity) getCurrentActivity());
        permissionHelper.request(permission)
                .subscribe(permissions -> {
                    if (permissions == null) {
                        promise.invoke(false);
                    }
                    // The camera permission gets the camera text; every other permission gets the
                    // storage text.
                    String message = Manifest.permission.CAMERA.equals(permission)
                            ? "示例应用需要开启相机权限，否则将无法使用拍照功能"
                            : "示例应用需要开启存储权限，否则将无法使用相册功能";
                    if (permissions.getShouldShowRequestPermissionRationalePermissions().size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                        builder.setMessage(message);
                        builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
                            dialog.dismiss();
                            // Each button dismisses its dialog and then reports the click to
                            // Sensors Data analytics.
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });
                        builder.setPositiveButton("继续", (dialog, which) -> {
                            dialog.dismiss();
                            checkPermission(permission,promise);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else if (permissions.getDeniedWithAskNeverAgainPermissions().size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                        builder.setMessage(message);
                        builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });
                        builder.setPositiveButton("开启权限", (dialog, which) -> {
                            dialog.dismiss();
                            PermissionHelper.startPermissionActivity(getCurrentActivity());
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        promise.invoke(true);
                    }
                });
    }
}
