/*
 * Uploads analytics events and session details stored on the device to the collector endpoint
 * through Retrofit. On the event paths, local rows are deleted only when the server answers with
 * code 1. One lazily created instance owns a ten-thread scheduled pool that, 60 seconds after
 * creation and every 180 seconds after that, calls executeUploadEvent to send a batch of events
 * for the current UUID. executeUploadPreData runs on the IO executor and sends one request per
 * earlier session, deleting sessions that have no events. executeUploadCurrentSession sends the
 * current session's device and client details once. All paths share the AnalyticsDaoManager taken
 * from the context at construction.
 */
package com.melrador.sdk.android.analytics.utils;

import android.content.Context;
import android.util.Log;

import com.melrador.sdk.android.analytics.db.AnalyticsDaoManager;
import com.melrador.sdk.android.analytics.entity.AnalyticsUploadRequest;
import com.melrador.sdk.android.analytics.entity.Constants;
import com.melrador.sdk.android.analytics.entity.EventMessage;
import com.melrador.sdk.android.analytics.entity.SessionMessage;
import com.melrador.sdk.android.analytics.http.AnalyticsAPI;
import com.melrador.sdk.android.analytics.http.AnalyticsIpConfig;
import com.melrador.sdk.android.analytics.http.RetrofitManager;
import com.melrador.sdk.android.analytics.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UploadExecutor {

    /**
     * 线程池
     */
    private ScheduledExecutorService executorService;

    private Context mContext;
    /**
     * Single shared instance, created by the first call to getUploadExecutor; context arguments
     * passed on later calls are ignored.
     */
    private static UploadExecutor uploadExecutor;
    private AnalyticsDaoManager mAnalyticsDaoManager;

    private UploadExecutor(Context mContext) {
        // Ten threads, though the periodic upload below is the only task this class schedules on
        // the pool.
        executorService = Executors.newScheduledThreadPool(10);
        this.mContext = mContext;
        mAnalyticsDaoManager = AnalyticsDaoManager.getInstance(mContext);
    }

    /**
     * 获取上传数据线程
     */

    public static synchronized UploadExecutor getUploadExecutor(Context context) {
        // The class lock makes concurrent first callers see one instance, so the periodic task is
        // scheduled only once.
        if (null == uploadExecutor) {
            uploadExecutor = new UploadExecutor(context);
            // Fixed rate with a 60-second initial delay and a 180-second period; if a run throws,
            // the executor stops all later runs.
            uploadExecutor.executorService.scheduleAtFixedRate(new Runnable() {// 每隔180秒执行，用于3分钟发送一次
                @Override
                public void run() {
                    uploadExecutor.executeUploadEvent();
                }
            }, 60, 180, TimeUnit.SECONDS);
        }
        return uploadExecutor;
    }


    /**
     * 上传以前的埋点数据
     */
    public void executeUploadPreData() {
        // Work is handed to ThreadUtil's IO executor, so the database queries and request building
        // run off the caller's thread.
        ThreadUtil.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Each earlier session id gets its own query, deduplication and upload; a null
                // second argument is passed to queryEventMessage here.
                List<String> list = mAnalyticsDaoManager.queryPreAllSession();
                for (String string : list) {
                    List<EventMessage> mMessageList = mAnalyticsDaoManager.queryEventMessage(string, null);
                    List<EventMessage> preEventMessages = getEventMessages(mMessageList);
                    uploadSingleSession(string, preEventMessages);
                }
            }
        });
    }

    /**
     * Removes duplicates by EventMessage.equals while keeping first-seen order, using a linear
     * contains check for each element; for example, [a, b, a] becomes [a, b].
     */
    private List<EventMessage> getEventMessages(List<EventMessage> mMessageList) {
        List<EventMessage> preEventMessages = new ArrayList<EventMessage>();
        for (EventMessage eventMessage : mMessageList) {
            if (!preEventMessages.contains(eventMessage)) {
                preEventMessages.add(eventMessage);
            }
        }
        return preEventMessages;
    }

    /**
     * 上传单个session的埋点数据
     *
     * @param string
     * @param list
     */
    private void uploadSingleSession(final String string, List<EventMessage> list) {
        // The list passed in from executeUploadPreData is already deduplicated, so this second
        // pass changes nothing on that path.
        List<EventMessage> mMessageList = getEventMessages(list);
        final AnalyticsUploadRequest request = new AnalyticsUploadRequest();
        request.setAppId(AnalyticsIpConfig.APP_ID);
        request.setSessionId(string);
        // Type "0" is the periodic upload type, as described on executeUploadCurrentEvent.
        request.setUploadType("0");
        request.setUploadTimestamp(String.valueOf(System.currentTimeMillis()));
        ArrayList<AnalyticsUploadRequest.StatisticsInfo> infos = new ArrayList<>();
        // A session with no events is deleted locally and never sent, so it is not queried again
        // on later runs.
        if (ListUtil.isEmpty(mMessageList)) {//为空，则删除sessionId下的数据
            mAnalyticsDaoManager.deleteSessionTable(string);
            Log.d("UploadExecutor", "删除无用成功sessionId=" + string);
            return;
        }
        // Each event becomes one StatisticsInfo with user, three-field device and action parts;
        // numeric fields such as action type, timestamp and duration are turned into strings.
        for (int i = 0; i < mMessageList.size(); i++) {
            EventMessage message = mMessageList.get(i);
            AnalyticsUploadRequest.StatisticsInfo statisticsInfo = new AnalyticsUploadRequest.StatisticsInfo();
            statisticsInfo.setUserInfo(new AnalyticsUploadRequest.UserInfo(message.getUserId(),
                    message.getLocationCity(), message.getLocationLog(), message.getLocationLat(), message.getAccessToken()));
            statisticsInfo.setDeviceInfo(new AnalyticsUploadRequest.DeviceInfo(message.getIpAddress(), message.getNetworkType(), message.getWanIPAddress()));
            statisticsInfo.setActionInfo(new AnalyticsUploadRequest.ActionInfo(String.valueOf(message.getActionType()),
                    message.getFromPage(), message.getPageName(), message.getPageId(), message.getEventCategory(),
                    message.getActionName(), message.getActionValue(), String.valueOf(message.getCollectionTimestamp()), String.valueOf(message.getDuration())));
            infos.add(statisticsInfo);
        }
        request.setStatisticsInfos(infos);
        // The response is handled in the callbacks. Code 1 deletes the whole session's data. Any
        // other code or an error leaves the rows in place, so the next executeUploadPreData call
        // sends them again.
        RetrofitManager.create(AnalyticsAPI.class, AnalyticsIpConfig.baseUrl)
                .uploadCollectorData(request)
                .subscribe(model -> {
                    if (model.code == 1) {
                        mAnalyticsDaoManager.deleteSessionData(string);
                        Log.d("UploadExecutor", "上传成功sessionId=" + string);
                    }
                }, throwable -> Log.d("UploadExecutor", "上次事件批量上传报错" + "throwable:" + throwable));
    }

    /**
     * 上传首次启动的埋点数据
     */
    public void executeUploadCurrentSession() {
        List<SessionMessage> mMessageList = mAnalyticsDaoManager.queryCurrentSession();

        // Returns quietly when there is no current session; when there are several, only the first
        // is used.
        if (ListUtil.isEmpty(mMessageList)) return;

        final SessionMessage sessionMessage = mMessageList.get(0);

        final AnalyticsUploadRequest request = new AnalyticsUploadRequest();
        request.setAppId(AnalyticsIpConfig.APP_ID);
        request.setSessionId(sessionMessage.getSessionId());
        // Type "1" marks the first-launch upload.
        request.setUploadType("1");
        request.setUploadTimestamp(String.valueOf(System.currentTimeMillis()));

        ArrayList<AnalyticsUploadRequest.StatisticsInfo> infos = new ArrayList<>();
        AnalyticsUploadRequest.StatisticsInfo statisticsInfo = new AnalyticsUploadRequest.StatisticsInfo();
        // This path uses the four-argument DeviceInfo (name, OS, carrier, unique id) and adds
        // ClientInfo, while the event paths use the three-argument network form.
        statisticsInfo.setDeviceInfo(new AnalyticsUploadRequest.DeviceInfo(sessionMessage.getDeviceName(), sessionMessage.getDeviceOs(),
                sessionMessage.getNetworkCarrier(), sessionMessage.getUniqueId()));
        statisticsInfo.setClientInfo(new AnalyticsUploadRequest.ClientInfo("android", sessionMessage.getAppVersion()));
        infos.add(statisticsInfo);
        request.setStatisticsInfos(infos);

        // Nothing is deleted on success, so calling this again resends the same session.
        RetrofitManager.create(AnalyticsAPI.class, AnalyticsIpConfig.baseUrl)
                .uploadCollectorData(request)
                .subscribe(model -> {
                    if (model.code == 1) {
                        Log.d("UploadExecutor", "上传首次会话成功");
                    }
                }, throwable -> Log.d("UploadExecutor", "首次上传报错" + "throwable:" + throwable));
    }


    /**
     * 上传操作事件,每隔3分钟上传一次
     */
    public synchronized void executeUploadEvent() {
        // The method lock covers only the query and the call below; the upload itself completes
        // later in its callbacks.
        List<EventMessage> mMessageList = mAnalyticsDaoManager.queryEventMessage(null, Constants.QUERY_COUNT);
        // An empty result sends nothing; otherwise the batch goes out as upload type 0.
        if (!mMessageList.isEmpty()) {
            executeUploadCurrentEvent(mMessageList, 0);
        }
    }

    /**
     * 上传当前UUID的数据,uploadType上传数据类型，0=周期性数据上传 ，1=应用首次启动数据上传
     */
    public void executeUploadCurrentEvent(List<EventMessage> list, int uploadType) {

        final AnalyticsUploadRequest request = new AnalyticsUploadRequest();
        request.setAppId(AnalyticsIpConfig.APP_ID);
        // The session id comes from getUuid at build time, while the delete in the callback calls
        // getUuid again.
        request.setSessionId(mAnalyticsDaoManager.getUuid());
        request.setUploadType(String.valueOf(uploadType));
        request.setUploadTimestamp(String.valueOf(System.currentTimeMillis()));
        ArrayList<AnalyticsUploadRequest.StatisticsInfo> infos = new ArrayList<>();
        // Collection timestamps joined with " , ": events at 1000, 2000 and 3000 give "1000 , 2000
        // , 3000", which is passed to deleteEventData to pick out the rows that were sent.
        String timestamps = "";
        for (int i = 0; i < list.size(); i++) {
            EventMessage message = list.get(i);
            if (i == 0) {
                timestamps += message.getCollectionTimestamp();
            } else {
                timestamps += " , " + message.getCollectionTimestamp();
            }

            AnalyticsUploadRequest.StatisticsInfo statisticsInfo = new AnalyticsUploadRequest.StatisticsInfo();
            statisticsInfo.setUserInfo(new AnalyticsUploadRequest.UserInfo(message.getUserId(),
                    message.getLocationCity(), message.getLocationLog(), message.getLocationLat(), message.getAccessToken()));
            statisticsInfo.setDeviceInfo(new AnalyticsUploadRequest.DeviceInfo(message.getIpAddress(), message.getNetworkType(), message.getWanIPAddress()));
            statisticsInfo.setActionInfo(new AnalyticsUploadRequest.ActionInfo(String.valueOf(message.getActionType()),
                    message.getFromPage(), message.getPageName(), message.getPageId(), message.getEventCategory(),
                    message.getActionName(), message.getActionValue(), String.valueOf(message.getCollectionTimestamp()),
                    String.valueOf(message.getDuration())));
            infos.add(statisticsInfo);
        }
        request.setStatisticsInfos(infos);
        // The lambda needs an effectively final copy because timestamps is reassigned in the loop.
        final String finalTimestamps = timestamps;
        RetrofitManager.create(AnalyticsAPI.class, AnalyticsIpConfig.baseUrl)
                .uploadCollectorData(request)
                .subscribe(model -> {
                    if (model.code == 1) {
                        // Only rows matching the current UUID and the joined timestamps are
                        // removed; on a failure or a non-1 code they stay for the next periodic
                        // run.
                        mAnalyticsDaoManager.deleteEventData(mAnalyticsDaoManager.getUuid(),
                                finalTimestamps);
                        Log.d("UploadExecutor", "上传成功sessionId=" + mAnalyticsDaoManager.getUuid());
                    }
                }, throwable -> Log.d("UploadExecutor", "当前事件批量上传报错" + "throwable:" + throwable));
    }
}
