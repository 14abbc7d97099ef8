package com.melrador.livecore.config;

import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloudDef;

/**
 * A room to enter: its number (also its IM group id), the scene and role, and the whiteboard's
 * parameters. compatSaas also joins the room's "_chat" group.
 */
public class RoomOption {
    private final int roomId;
    public int classScene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;
    public int roleType = TRTCCloudDef.TRTCRoleAnchor;
    public boolean compatSaas;
    public TEduBoardController.TEduBoardInitParam boardInitPara;
    public TEduBoardController.TEduBoardCallback boardCallback;

    public RoomOption(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }
}
