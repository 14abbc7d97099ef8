/*
 * Wraps one whiteboard controller through its lifecycle. The constructor builds the controller and
 * attaches an internal callback that only logs a few image and background events. create then
 * attaches the room's own callback and starts the board for a user and a room. destroy detaches
 * that room callback and can reset the board. getBoardController returns the same controller all
 * three act on, so create must run before the board is used. The app id is read from LiveOptions
 * as a decimal string.
 */
package com.melrador.livecore;

import android.content.Context;

import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.config.UserInfo;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;
import java.util.Objects;

public class Board {
    private static final String TAG = Board.class.getSimpleName();
    /**
     * Attached in the constructor and never removed by destroy, so it stays on the controller
     * alongside any room callback.
     */
    private BoardCallback mBoardCallback;
    private TEduBoardController mBoard;
    /**
     * Read once at construction; create parses its app id on every call.
     */
    private final  LiveOptions    liveOptions;

    public  interface ImageBackgroundListener{
        void loading();
        void finish();
    }

    public class Manager {
        private int mAppId;

        Manager(int appId) {
            mAppId = appId;
        }
    }


    //////////////////////////////////////////////////////BoardCallBack///////////////////////////////////////////////////////////////////////
    class BoardCallback implements TEduBoardController.TEduBoardCallback {

        /**
         * Most handlers here are empty; only image status, background H5 status and background
         * image events are logged, at debug level.
         */
        @Override
        public void onTEBInit() {
        }

        @Override
        public void onTEBAddBoard(List<String> list, String s) {
        }

        @Override
        public void onTEBDeleteBoard(List<String> list, String s) {
        }

        @Override
        public void onTEBSwitchFile(String s) {
        }

        @Override
        public void onTEBAddImageElement(String b) {
        }

        @Override
        public void onTEBAddImagesFile(String s) {
        }

        @Override
        public void onTEBAddTranscodeFile(String s) {
        }

        @Override
        public void onTEBImageStatusChanged(String fileId, String url, int status) {
            LogTools.d(TAG, "onTEBImageStatusChanged :" + fileId + "url:" + url + "status:" + status);
        }

        @Override
        public void onTEBDeleteFile(String s) {
        }

        @Override
        public void onTEBGotoBoard(String s, String s1) {
        }

        @Override
        public void onTEBGotoStep(int i, int i1) {
        }

        @Override
        public void onTEBVideoStatusChanged(String s, int i, float v, float v1) {
        }

        @Override
        public void onTEBRefresh() {
        }

        @Override
        public void onTEBRectSelected() {
        }

        @Override
        public void onTEBUndoStatusChanged(boolean b) {
        }

        @Override
        public void onTEBRedoStatusChanged(boolean b) {
        }

        @Override
        public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {
        }

        @Override
        public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {
        }

        @Override
        public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult teduBoardTranscodeFileResult) {
        }

        @Override
        public void onTEBWarning(int i, String s) {
        }

        @Override
        public void onTEBError(int i, String s) {
        }

        @Override
        public void onTEBSyncData(String s) {
        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
        }

        @Override
        public void onTEBSnapshot(String boardId, int frameIndex, String data) {
        }

        @Override
        public void onTEBH5FileStatusChanged(String fileId, int status) {
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String fileId, String url, int status) {
            LogTools.d(TAG, "onTEBBackgroundH5StatusChanged :" + fileId + "url:" + url + "status:" + status);
        }

        @Override
        public void onTEBSetBackgroundImage(String url) {
            LogTools.d(TAG, "onTEBSetBackgroundImage :" + url);
        }
    }

    public Board(Context context) {
        liveOptions = LiveOptions.newInstance();
        if (null == mBoard) {
            // Uses the application context, so the controller is not handed the caller's context,
            // such as an Activity, directly.
            mBoard = new TEduBoardController(context.getApplicationContext());
            mBoardCallback = new BoardCallback();
            mBoard.addCallback(mBoardCallback);
        }
    }

    public TEduBoardController getBoardController() {
        return mBoard;
    }

    public void create(UserInfo userInfo, RoomOption roomOption) {
        // Integer.parseInt throws NumberFormatException unless the configured id is a decimal
        // integer; for example "12345" gives 12345, while a value with letters fails before any
        // callback is added.
        int appId = Integer.parseInt(liveOptions.getAppId());

        // The room's callback is added before init, so it is already attached when init runs.
        if (roomOption != null && roomOption.boardCallback != null) {
            mBoard.addCallback(roomOption.boardCallback);
        }

        // userInfo is dereferenced here, so a null userInfo throws NullPointerException after the
        // room callback has already been added.
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(
                appId, userInfo.getUserId(), userInfo.getUserSig());
        // requireNonNull makes a null roomOption throw here; the null check above only decides
        // whether to add a callback.
        mBoard.init(authParam, Objects.requireNonNull(roomOption).getRoomId(), roomOption.boardInitPara);
        // The ratio is fixed to a square 1:1 after every init.
        mBoard.setBoardRatio("1:1");
    }


    /**
     * Pass the same RoomOption given to create, so that the same callback object is removed.
     * deleteBoard true also calls reset on the controller, while false leaves the controller as it
     * is; the internal callback remains attached either way.
     */
    public void destroy(RoomOption roomOption, boolean deleteBoard) {
        if (null != mBoard) {
            if (roomOption != null && roomOption.boardCallback != null) {
                mBoard.removeCallback(roomOption.boardCallback);
            }
            if (deleteBoard) {
                mBoard.reset();
            }
        }
    }
}
