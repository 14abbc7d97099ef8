/*
 * Wraps one process-wide TRTCCloud engine: create parses the app id from LiveOptions, builds a
 * Manager bound to that id and, the first time only, fetches the shared engine and attaches the
 * inner EventListener. The listener logs engine callbacks and forwards member join/quit and audio,
 * video and sub-stream availability to a TICEventObservable, which holds the listeners added
 * through addEventListener. It also removes the floating window when the local user leaves the
 * room, or when the remote user who leaves matches the id cached under "USER_ID". Manager turns
 * UserInfo and RoomOption into TRTC enter parameters and calls enter/exit on the shared engine, so
 * create must run before getManager returns a Manager or enterRoom can work.
 */
package com.melrador.livecore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.config.UserInfo;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.listener.TICEventListener;
import com.melrador.livecore.observable.TICEventObservable;
import com.melrador.livecore.window.Floating;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Collections;

/**
 * TRTC 封装的单例入口
 */
public class Lite {

    /**
     * Built eagerly; with the private constructor this is the only instance, returned by
     * sharedInstance.
     */
    private static final Lite instance = new Lite();

    private static final String TAG = Lite.class.getSimpleName();

    /**
     * Null until create, set to null again by destroy, and fetched again by reset;
     * addEventListener and quitRoom skip their work while it is null.
     */
    private TRTCCloud           mTrtcCloud;
    /**
     * Kept so reset can attach the same listener to the fetched engine; it is only assigned inside
     * the first create, so reset called before create attaches null.
     */
    private   TRTCCloudListener   mTrtcListener;
    /**
     * Rebuilt on every create call, so a Manager obtained earlier keeps the app id it was built
     * with.
     */
    private Manager             manager         = null;
    private final LiveOptions   liveOptions     = LiveOptions.newInstance();
    /**
     * Never reassigned, so registered listeners survive destroy and reset.
     */
    private   TICEventObservable  mEventObservable = new TICEventObservable();

    private Lite() {
    }

    /**
     * 初始化对象，创建 Manager 并获取 TRTC 实例
     *
     * @param context 全局Context
     */
    public void create(Context context) {
        // parseInt throws NumberFormatException for a null or non-numeric id (for example "1400"
        // gives 1400, "abc" throws), in which case manager keeps its previous value and no engine
        // is fetched.
        int appId = Integer.parseInt(liveOptions.getAppId());
        manager = new Manager(appId);

        // Only the first create fetches the engine and attaches the listener; later calls just
        // replace the Manager.
        if (mTrtcCloud == null) {
            mTrtcListener = new EventListener();
            // The application context is passed so the shared engine is not tied to a short-lived
            // Activity.
            mTrtcCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
            mTrtcCloud.setListener(mTrtcListener);
        }
    }

    /**
     * sdk重置
     *
     * @param context 当前上下文
     */
    public void reset(Context context) {
        if (mTrtcCloud != null) {
            // Remote views are stopped before the old reference is dropped, then the engine is
            // fetched again and the stored listener attached again.
            mTrtcCloud.stopAllRemoteView();
            mTrtcCloud = null;
        }
        mTrtcCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
        mTrtcCloud.setListener(mTrtcListener);
    }

    /*
     * 释放 TRTC 实例引用
     */
    public void destroy() {
        if (mTrtcCloud != null) {
            // Only drops the reference: it does not exit the room or detach the listener, and
            // after it addEventListener ignores new listeners and quitRoom does nothing until
            // create or reset runs.
            mTrtcCloud = null;
        }
    }

    /**
     * 添加房间回调
     * <p>
     * 注意：请在 {@link Manager#enterRoom(UserInfo, RoomOption)}：
     * 接口前调用此方法，否则接口监听不到事件
     *
     * @param eventListener {@link TICEventListener}
     */
    public void addEventListener(TICEventListener eventListener) {
        // A listener passed before the engine exists is dropped without notice, so callers must
        // register after create and, per the note above, before enterRoom.
        if (this.mTrtcCloud != null) {
            mEventObservable.add(eventListener);
        }
    }

    /**
     * 移除房间回调监听
     *
     * @param eventListener {@link #addEventListener(TICEventListener)} 注册的监听
     */
    public void removeEventListener(TICEventListener eventListener) {
        // Works whether or not the engine exists.
        mEventObservable.remove(eventListener);
    }

    /**
     * 获取 TRTC API 的实例
     *
     * @return TRTC API 实例
     */
    public TRTCCloud getCloud() {
        // Null before create and after destroy.
        return this.mTrtcCloud;
    }


    /**
     * 获取Manager控制类
     */
    public Manager getManager() {
        return manager;
    }

    public static Lite sharedInstance() {
        return instance;
    }

    /**
     * TRTC sdk回调事件
     */
    class EventListener extends TRTCCloudListener {

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            LogTools.d(TAG, "sdk callback onWarning:" + warningCode + "|" + warningMsg);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            LogTools.d(TAG, "sdk callback onError:" + errCode + "|" + errMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            LogTools.d(TAG, "onEnterRoom elapsed: " + result);
        }

        @Override
        public void onExitRoom(int reason) {
            LogTools.d(TAG, "onExitRoom reason:" + reason);
            // Any exit reason removes the floating window.
            Floating.sharedInstance().removeWindow();
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            LogTools.d(TAG, "onRemoteUserEnterRoom userId:" + userId);
            // The observable takes lists, so the single id is wrapped in a one-element list.
            mEventObservable.onMemberJoin(Collections.singletonList(userId));
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            LogTools.d(TAG, "onRemoteUserLeaveRoom userId:" + userId + "," + reason);
            mEventObservable.onMemberQuit(Collections.singletonList(userId));
            try {
                // Any exception while reading the cached id is printed and swallowed, so the quit
                // notification already sent is unaffected.
                LiveOptions liveOptions = LiveOptions.newInstance();
                String last = Utils.resumeFromCache(liveOptions.getContext(), "USER_ID");
                // 如果离开的用户就是缓存中的用户，那么移除浮窗
                if (!TextUtils.isEmpty(last) && !TextUtils.isEmpty(userId)
                        && userId.equalsIgnoreCase(last)) {
                    // The match ignores case, and an empty cached id or empty userId skips
                    // removal.
                    Floating.sharedInstance().removeWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            LogTools.d(TAG, "onUserVoiceVolume");
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            LogTools.d(TAG, "onFirstAudioFrame:" + userId);
        }

        /**
         * Network quality and statistics callbacks are ignored.
         */
        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

        }

        @Override
        public void onStatistics(TRTCStatistics trtcStatistics) {

        }

        @Override
        public void onConnectionLost() {
            LogTools.d(TAG, "onConnectionLost");
        }

        @Override
        public void onTryToReconnect() {
            LogTools.d(TAG, "onTryToReconnect");
        }

        @Override
        public void onConnectionRecovery() {
            LogTools.d(TAG, "onConnectionRecovery");
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {
            LogTools.d(TAG, "onSpeedTest");
        }

        @Override
        public void onCameraDidReady() {
            LogTools.d(TAG, "onCameraDidReady");
        }

        @Override
        public void onMicDidReady() {
            // From here on, several overrides call the base implementation first and then only
            // log.
            super.onMicDidReady();
            LogTools.d(TAG, "onMicDidReady");
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            LogTools.d(TAG, "onUserVideoAvailable userId: " + userId + ", available:" + available);
            // Forwarded to all registered listeners with the same arguments.
            mEventObservable.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String s, boolean b) {
            LogTools.d(TAG, "onUserSubStreamAvailable :" + s + "| " + b);
            mEventObservable.onUserSubStreamAvailable(s, b);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            LogTools.d(TAG, "onUserAudioAvailable :" + userId + "|" + available);
            mEventObservable.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onUserEnter(String s) {
            LogTools.d(TAG, "onUserEnter: " + s);
        }

        @Override
        public void onAudioRouteChanged(int i, int i1) {
            LogTools.d(TAG, "onAudioRouteChanged");
        }


        @Override
        public void onRecvSEIMsg(String s, byte[] bytes) {
            super.onRecvSEIMsg(s, bytes);
            LogTools.d(TAG, "onRecvSEIMsg");
        }

        @Override
        public void onSwitchRole(int i, String s) {
            super.onSwitchRole(i, s);
            LogTools.d(TAG, "onSwitchRole");
        }

        @Override
        public void onConnectOtherRoom(String s, int i, String s1) {
            super.onConnectOtherRoom(s, i, s1);
            LogTools.d(TAG, "onConnectOtherRoom");
        }

        @Override
        public void onDisConnectOtherRoom(int i, String s) {
            super.onDisConnectOtherRoom(i, s);
            LogTools.d(TAG, "onDisConnectOtherRoom");
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            // A null userId returns before the base call, the forwarding and the log.
            if (userId == null) {
                return;
            }
            super.onFirstVideoFrame(userId, streamType, width, height);
            // The first rendered frame is reported as video becoming available, so listeners may
            // get a second available=true after onUserVideoAvailable.
            mEventObservable.onUserVideoAvailable(userId, true);

            LogTools.d(TAG, "onFirstVideoFrame" + "" + userId + " " + streamType + " " + width + " " + height);
        }

        @Override
        public void onSendFirstLocalVideoFrame(int i) {
            super.onSendFirstLocalVideoFrame(i);
            LogTools.d(TAG, "onSendFirstLocalVideoFrame");
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            super.onSendFirstLocalAudioFrame();
            LogTools.d(TAG, "onSendFirstLocalAudioFrame");
        }

        @Override
        public void onUserExit(String s, int i) {
            super.onUserExit(s, i);
            LogTools.d(TAG, "onUserExit");
        }


        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            LogTools.d(TAG, "onRecvCustomCmdMsg");
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
            super.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
            LogTools.d(TAG, "onMissCustomCmdMsg");
        }

        @Override
        public void onStartPublishing(int errCode, String errMsg) {
            super.onStartPublishing(errCode, errMsg);
            LogTools.d(TAG, "onStartPublishing");
        }

        @Override
        public void onStopPublishing(int err, String errMsg) {
            super.onStopPublishing(err, errMsg);
            LogTools.d(TAG, "onStopPublishing");
        }

        @Override
        public void onStartPublishCDNStream(int errCode, String errMsg) {
            super.onStartPublishCDNStream(errCode, errMsg);
            LogTools.d(TAG, "onStartPublishCDNStream");
        }

        @Override
        public void onStopPublishCDNStream(int errCode, String errMsg) {
            super.onStopPublishCDNStream(errCode, errMsg);
            LogTools.d(TAG, "onStopPublishCDNStream");
        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {
            super.onSetMixTranscodingConfig(errCode, errMsg);
            LogTools.d(TAG, "onSetMixTranscodingConfig");
        }


        @Override
        public void onAudioEffectFinished(int effectId, int code) {
            super.onAudioEffectFinished(effectId, code);
            LogTools.d(TAG, "onAudioEffectFinished");
        }

        @Override
        public void onScreenCaptureStarted() {
            super.onScreenCaptureStarted();
            LogTools.d(TAG, "onScreenCaptureStarted");
        }

        @Override
        public void onScreenCapturePaused() {
            super.onScreenCapturePaused();
            LogTools.d(TAG, "onScreenCapturePaused");
        }

        @Override
        public void onScreenCaptureResumed() {
            super.onScreenCaptureResumed();
            LogTools.d(TAG, "onScreenCaptureResumed");
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            super.onScreenCaptureStopped(reason);
            LogTools.d(TAG, "onScreenCaptureStopped");
        }
    }

    /**
     * 房间的创建、进入、退出和销毁控制类
     */
    public class Manager {

        /**
         * Fixed at construction and used as the app id in every enterRoom call.
         */
        private int mAppId;

        Manager(int appId) {
            this.mAppId = appId;
        }

        /**
         * 创建直播间，目前只记录日志
         *
         * @param classId  房间号
         * @param scene    房间类型
         * @param callBack 流程回调
         */
        public void createRoom(final int classId, final int scene, final TICCallback<?> callBack) {
            // Only logs; the callback is never invoked, so callers waiting on it get no result.
            TXCLog.d(TAG, "createClassroom classId:" + classId + " scene:" + scene + " callback:" + callBack);
        }

        /**
         * 退出直播间
         */
        public void quitRoom() {
            // Does nothing when the engine is null.
            if (mTrtcCloud != null) {
                mTrtcCloud.exitRoom();
            }
        }

        /**
         * 用户加入房间
         *
         * @param roomOption {@link RoomOption}  设置角色，房间类型，房间号
         * @param userInfo   {@link UserInfo} 设置userId，userSig
         */
        public void enterRoom(UserInfo userInfo, RoomOption roomOption) {
            // The last two string arguments are passed as empty strings.
            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(this.mAppId, userInfo.getUserId(), userInfo.getUserSig(), roomOption.getRoomId(), "", "");
            // 直播场景下才设置角色
            if (roomOption.classScene == 1) {
                // The role is set only when classScene is 1; for any other scene, such as 0,
                // params.role keeps the value TRTCParams gives it.
                params.role = roomOption.roleType;
            }
            // mTrtcCloud is used without a null check, so calling enterRoom before create or after
            // destroy throws NullPointerException; classScene is also passed as the scene
            // argument.
            mTrtcCloud.enterRoom(params, roomOption.classScene);
        }

        /**
         * 房间销毁接口，目前只记录日志
         *
         * @param classId  房间号
         * @param callBack 销毁回调
         */
        public void destroyRoom(final int classId, final TICCallback<?> callBack) {
            // Only logs; the callback is never invoked.
            TXCLog.d(TAG, "TdestroyClassroom classId:" + classId);
        }

    }

}
