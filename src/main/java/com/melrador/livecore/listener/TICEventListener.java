/*
 * Callbacks for live-room events: per-user video, sub-stream and audio availability, SEI data,
 * members joining or quitting, disconnects, room destruction and offline record info.
 * TICEventObservable implements them to relay each call.
 */
package com.melrador.livecore.listener;

import java.util.List;

public interface TICEventListener {
    void onVideoDisconnect(int code, String msg);

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserSubStreamAvailable(String userId, boolean isSubStreamAvailable);

    void onUserAudioAvailable(String userId, boolean isVideoAvailable);
    void onClassroomDestroy();

    void onRecvSEIMsg(String userId, byte[] data);

    void onMemberJoin(List<String> userList);
    void onMemberQuit(List<String> userList);

    void onSendOfflineRecordInfo(int code, String msg);
}
