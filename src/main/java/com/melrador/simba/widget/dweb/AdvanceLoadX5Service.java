/*
 * Started service that prepares the X5 web engine when created and stops itself once both
 * engine-init callbacks have fired. Before stopping, it turns off the long-press image-scan
 * feature in the engine's settings for the current process. On Android 10 and later, with an older
 * installed engine, it forces the system WebView instead.
 */
package com.melrador.simba.widget.dweb;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.melrador.commonlib.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 预加载 腾讯浏览X5控件 服务
 */
public class AdvanceLoadX5Service extends Service {

    /**
     * Counts finished init callbacks; a value of 2 means both the core and view callbacks have
     * arrived, in either order.
     */
    int initCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        initX5();
    }

    private void initX5() {
        // Compares the installed X5 version with a fixed threshold; only Android 10 and later with
        // an older engine take the system WebView branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && QbSdk.getTbsVersion(this) < 45114) {//android 10 以上并小于x5 的版本号时使用 系统webview
            QbSdk.forceSysWebView();
        } else {
            QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
        }
    }

    QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {
            initCount++;
            // Checking for equality means the switch and stopSelf run once, on whichever callback
            // arrives second.
            if (initCount == 2) {
                X5ImageScanSwitch();
                stopSelf();
            }
            LogUtils.e("x5 load " + b);
        }

        @Override
        public void onCoreInitFinished() {
            initCount++;
            if (initCount == 2) {
                X5ImageScanSwitch();
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 长按图片识别功能 关闭
     */
    public void X5ImageScanSwitch() {
        android.content.SharedPreferences sp;
        try {
            int mypid = android.os.Process.myPid();
            String processName = "";
            ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                // Looks for this pid among the running processes so that the preference name
                // matches the current process.
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                        .getRunningAppProcesses()) {
                    if (appProcess.pid == mypid) {
                        processName = appProcess.processName;
                    }
                }
                // Example: process com.app:web gives com.app_web_tbs_public_settings; if no pid
                // matches, the name is just _tbs_public_settings.
                sp = getSharedPreferences(processName.replace(":", "_")
                        + "_tbs_public_settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Writes 0 under the engine's image-scan switch key.
                editor.putInt("key_tbs_general_feature_switch_click_image_scan", 0);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }
}
