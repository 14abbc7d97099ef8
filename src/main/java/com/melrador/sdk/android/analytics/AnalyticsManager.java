package com.melrador.sdk.android.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.melrador.sdk.android.analytics.db.AnalyticsDaoManager;
import com.melrador.sdk.android.analytics.entity.Constants;
import com.melrador.sdk.android.analytics.entity.EventMessage;
import com.melrador.sdk.android.analytics.entity.PropertyBinder;
import com.melrador.sdk.android.analytics.entity.SessionMessage;
import com.melrador.sdk.android.analytics.http.AnalyticsIpConfig;
import com.melrador.sdk.android.analytics.thread.ThreadUtil;
import com.melrador.sdk.android.analytics.utils.UploadExecutor;
import com.melrador.sdk.android.core.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 埋点入口：每次启动开一个会话，记录的事件先存入本地数据库，由 UploadExecutor 定时批量上传
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;
    private static boolean crashHandlerSet;

    private final AnalyticsDaoManager daoManager;
    private final Gson gson = new Gson();
    private final Map<String, Object> superProperties = new ConcurrentHashMap<>();
    private PropertyBinder propertyProvider;
    private String lastPage = "";

    private AnalyticsManager(Application app) {
        daoManager = AnalyticsDaoManager.getInstance(app);
    }

    public static synchronized AnalyticsManager init(Application app, AnalyticsConfigOptions options) {
        AnalyticsIpConfig.APP_ID = options.getAppId();
        AnalyticsIpConfig.setDebug(options.isDebug());
        instance = new AnalyticsManager(app);
        instance.startSession(app);
        if (options.isEnableTrackCrash() && !crashHandlerSet) {
            crashHandlerSet = true;
            instance.trackCrash();
        }
        return instance;
    }

    public static AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * 每条事件都带上的属性
     */
    public void registerSuperProperties(Map<String, Object> properties) {
        superProperties.putAll(properties);
    }

    public void setPropertyProvider(PropertyBinder propertyProvider) {
        this.propertyProvider = propertyProvider;
    }

    /**
     * 记录一条页面事件，properties 与公共属性一起存为 actionValue
     */
    public void trackPageEvent(String pageName, String eventCategory, String actionName, Map<String, Object> properties) {
        final EventMessage message = newEvent(Constants.ACTION_TYPE_EVENT, pageName, eventCategory, actionName, properties);
        ThreadUtil.getIO().execute(() -> {
            try {
                message.setSessionId(daoManager.getUuid());
                daoManager.insertEvent(message);
            } catch (Exception e) {
                Log.e("AnalyticsManager", "保存事件失败", e);
            }
        });
    }

    private synchronized EventMessage newEvent(int actionType, String pageName, String eventCategory, String actionName,
                                               Map<String, Object> properties) {
        EventMessage message = new EventMessage();
        message.setActionType(actionType);
        message.setFromPage(lastPage);
        message.setPageName(pageName);
        lastPage = pageName;
        message.setEventCategory(eventCategory);
        message.setActionName(actionName);
        Map<String, Object> values = new HashMap<>(superProperties);
        if (properties != null) {
            values.putAll(properties);
        }
        message.setActionValue(gson.toJson(values));
        message.setCollectionTimestamp(System.currentTimeMillis());
        if (propertyProvider != null) {
            message.setExtraProperty(propertyProvider.getProperty());
        }
        message.setIpAddress(NetworkUtils.getIPAddress(true));
        message.setNetworkType(NetworkUtils.getNetworkType().name());
        return message;
    }

    private void startSession(Application app) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        final SessionMessage session = new SessionMessage(UUID.randomUUID().toString(), Build.MODEL,
                "Android " + Build.VERSION.RELEASE, telephony == null ? "" : telephony.getNetworkOperatorName(),
                Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
                AppUtils.getAppVersionName());
        final UploadExecutor uploadExecutor = UploadExecutor.getUploadExecutor(app);
        ThreadUtil.getIO().execute(() -> {
            daoManager.insertSession(session);
            uploadExecutor.executeUploadCurrentSession();
            uploadExecutor.executeUploadPreData();
        });
    }

    /**
     * 未捕获的崩溃先存为一条事件，再交给原来的处理者
     */
    private void trackCrash() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                AnalyticsManager current = instance;
                EventMessage message = current.newEvent(Constants.ACTION_TYPE_CRASH, current.lastPage, "crash",
                        e.getClass().getName(), null);
                message.setActionValue(Log.getStackTraceString(e));
                message.setSessionId(daoManager.getUuid());
                daoManager.insertEvent(message);
            } catch (Exception ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
