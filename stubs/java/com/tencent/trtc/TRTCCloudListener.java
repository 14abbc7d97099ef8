// Stand-in for Tencent TRTC (LiteAVSDK_TRTC), a native real-time audio/video engine that no registry
// serves: written from the app's calls only (livecore Lite and the live room).
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/** The engine's events; a listener overrides those it wants. */
public abstract class TRTCCloudListener {
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {}
    public void onError(int errCode, String errMsg, Bundle extraInfo) {}
    public void onEnterRoom(long result) {}
    public void onExitRoom(int reason) {}
    public void onRemoteUserEnterRoom(String userId) {}
    public void onRemoteUserLeaveRoom(String userId, int reason) {}
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {}
    public void onFirstAudioFrame(String userId) {}
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {}
    public void onStatistics(TRTCStatistics statistics) {}
    public void onConnectionLost() {}
    public void onTryToReconnect() {}
    public void onConnectionRecovery() {}
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int finishedCount, int totalCount) {}
    public void onCameraDidReady() {}
    public void onMicDidReady() {}
    public void onUserVideoAvailable(String userId, boolean available) {}
    public void onUserSubStreamAvailable(String userId, boolean available) {}
    public void onUserAudioAvailable(String userId, boolean available) {}
    public void onUserEnter(String userId) {}
    public void onAudioRouteChanged(int newRoute, int oldRoute) {}
    public void onRecvSEIMsg(String userId, byte[] data) {}
    public void onSwitchRole(int errCode, String errMsg) {}
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {}
    public void onDisConnectOtherRoom(int errCode, String errMsg) {}
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {}
    public void onSendFirstLocalVideoFrame(int streamType) {}
    public void onSendFirstLocalAudioFrame() {}
    public void onUserExit(String userId, int reason) {}
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {}
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {}
    public void onStartPublishing(int errCode, String errMsg) {}
    public void onStopPublishing(int errCode, String errMsg) {}
    public void onStartPublishCDNStream(int errCode, String errMsg) {}
    public void onStopPublishCDNStream(int errCode, String errMsg) {}
    public void onSetMixTranscodingConfig(int errCode, String errMsg) {}
    public void onAudioEffectFinished(int effectId, int code) {}
    public void onScreenCaptureStarted() {}
    public void onScreenCapturePaused() {}
    public void onScreenCaptureResumed() {}
    public void onScreenCaptureStopped(int reason) {}
}
