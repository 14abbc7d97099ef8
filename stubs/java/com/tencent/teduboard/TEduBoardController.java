// Stand-in for the Tencent interactive whiteboard (TEduBoard), a web-view engine with its own server
// that no registry serves: written from the calls of livecore Board only.
// init reports onTEBInit to the callbacks on the main thread; nothing is drawn.
package com.tencent.teduboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private String ratio = "16:9";
    private int classId;

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBInit();
        void onTEBAddBoard(List<String> boardIds, String fileId);
        void onTEBDeleteBoard(List<String> boardIds, String fileId);
        void onTEBSwitchFile(String fileId);
        void onTEBAddImageElement(String url);
        void onTEBAddImagesFile(String fileId);
        void onTEBAddTranscodeFile(String fileId);
        void onTEBImageStatusChanged(String fileId, String url, int status);
        void onTEBDeleteFile(String fileId);
        void onTEBGotoBoard(String boardId, String fileId);
        void onTEBGotoStep(int currentStep, int totalStep);
        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);
        void onTEBRefresh();
        void onTEBRectSelected();
        void onTEBUndoStatusChanged(boolean canUndo);
        void onTEBRedoStatusChanged(boolean canRedo);
        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);
        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);
        void onTEBFileTranscodeProgress(String file, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);
        void onTEBWarning(int code, String msg);
        void onTEBError(int code, String msg);
        void onTEBSyncData(String data);
        void onTEBHistroyDataSyncCompleted();
        void onTEBSnapshot(String boardId, int frameIndex, String data);
        void onTEBH5FileStatusChanged(String fileId, int status);
        void onTEBBackgroundH5StatusChanged(String fileId, String url, int status);
        void onTEBSetBackgroundImage(String url);
    }

    public TEduBoardController(Context context) {
    }

    public void addCallback(TEduBoardCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    public void init(TEduBoardAuthParam authParam, int classId, TEduBoardInitParam initParam) {
        this.classId = classId;
        main.post(() -> {
            for (TEduBoardCallback c : callbacks) {
                c.onTEBInit();
            }
        });
    }

    public void setBoardRatio(String ratio) {
        this.ratio = ratio;
    }

    public void reset() {
        ratio = "16:9";
    }
}
