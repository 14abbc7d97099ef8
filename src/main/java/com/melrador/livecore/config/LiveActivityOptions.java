/*
 * Holds one process-wide LiveActivityOptions, created when the class loads, that carries the
 * listener for leaving a live room. getLiveActivityOptions and instance return the same object, so
 * a listener set through either one is seen by both.
 */
package com.melrador.livecore.config;

public class LiveActivityOptions {

    private static final LiveActivityOptions liveActivityOptions = new LiveActivityOptions();

    // 直播间退出回调
    private OnLiveRoomListener liveRoomListener;

    private LiveActivityOptions(){
    }

    public static LiveActivityOptions getLiveActivityOptions(){
        return liveActivityOptions;
    }

    public OnLiveRoomListener getLiveRoomListener() {
        return liveRoomListener;
    }

    public void setLiveRoomListener(OnLiveRoomListener liveRoomListener) {
        this.liveRoomListener = liveRoomListener;
    }

    public static LiveActivityOptions instance() {
        return liveActivityOptions;
    }

    /**
     * liveActivity 回调
     */
    public interface OnLiveRoomListener {
        /**
         * 房间退出回调
         * @param message
         */
        void quit(String message);
    }
}
