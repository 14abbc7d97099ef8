/*
 * Keeps one process-wide instance holding the app's config options and the current user info, and
 * building that instance starts the patch update check. The first init call fills Options with the
 * config's app id and the installed version name and code. It picks the SIT or PRD patch server
 * from the env, initialises PatchManager and calls checkUpdate. Later init calls return the
 * existing instance and ignore their arguments, and getInstance returns null until init has run.
 * RouterManger.push replaces the user info through updateOptionUserInfo.
 */
package com.melrador.luban.core;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.melrador.luban.core.options.EnvType;
import com.melrador.luban.core.options.LubanConfigOptions;
import com.melrador.luban.core.options.OptionUserInfo;
import com.melrador.sdk.android.core.utils.AppUtils;
import com.melrador.upgrade.Options;
import com.melrador.upgrade.PatchConfig;
import com.melrador.upgrade.PatchManager;

/**
 * 全局管理器
 */
public class LubanManager {

    private static LubanManager mLubanManager;
    private Context mContext;
    private LubanConfigOptions mLubanConfigOptions;
    /**
     * Starts as an empty OptionUserInfo, so getOptionUserInfo returns an object before any update
     * has happened.
     */
    private OptionUserInfo mOptionUserInfo = new OptionUserInfo();

    private LubanManager(Context context, LubanConfigOptions configOptions) {
        mContext = context;
        mLubanConfigOptions = configOptions;
        Options options = new Options();
        options.setAppId(configOptions.getAppId());
        options.setAppVersion(AppUtils.getAppVersionName());
        options.setAppVersionCode(AppUtils.getAppVersionCode());
        // With no env, no server URL is set on Options at all; any env other than SIT selects the
        // production path.
        if (configOptions.getEnv() != null) {
            if (configOptions.getEnv() == EnvType.SIT){
                options.setPatchServerUrl(PatchConfig.PATCH_SERVER_PATH_SIT);
            }else {
                options.setPatchServerUrl(PatchConfig.PATCH_SERVER_PATH_PRD);
            }
        }
        // PatchManager is initialised here so that getInstance().checkUpdate() below has an
        // instance to run on.
        PatchManager.init(context, options);
        // 检查权限
        ActivityCompat.checkSelfPermission(mContext,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PatchManager.getInstance().checkUpdate();
    }

    public static LubanManager getInstance() {
        return mLubanManager;
    }

    public static LubanManager init(Context context, LubanConfigOptions configOptions) {
        if (mLubanManager == null) {
            mLubanManager = new LubanManager(context, configOptions);
        }
        return getInstance();
    }

    public String getAppId() {
        return mLubanConfigOptions.getAppId();
    }

    public String getAppName() {
        return mLubanConfigOptions.getAppName();
    }

    public String getAppAlias() {
        return mLubanConfigOptions.getAppAlias();
    }

    public void updateOptionUserInfo(OptionUserInfo info) {
        mOptionUserInfo = info;
    }

    public OptionUserInfo getOptionUserInfo() {
        return mOptionUserInfo;
    }
}
