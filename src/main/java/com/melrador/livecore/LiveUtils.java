package com.melrador.livecore;

import com.melrador.livecore.config.UserInfo;
import com.melrador.livecore.listener.TICCallback;
import com.tencent.trtc.TRTCCloudDef;

/**
 * The live calls the app makes outside a room: the IM login and the creation of a live room.
 */
public class LiveUtils {

    public static void login(String userId, String userSig, TICCallback<String> callback) {
        ImLite.sharedInstance().getManager().login(new UserInfo(userId, userSig), callback);
    }

    /**
     * Creates the room's IM group, as a live room.
     */
    public static void createRoom(String roomId, String roomName, TICCallback<String> callback) {
        ImLite.sharedInstance().getManager().createRoom(roomId, roomName, TRTCCloudDef.TRTC_APP_SCENE_LIVE, callback);
    }
}
