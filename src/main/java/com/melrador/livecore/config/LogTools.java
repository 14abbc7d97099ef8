/*
 * Sends each log call to the LiveLog given to LiveOptions.Builder, or to android.util.Log with the
 * same tag and text when no LiveLog is set.
 */
package com.melrador.livecore.config;

import android.util.Log;

/**
 * Log统一管理类
 */
public class LogTools {

    /**
     * Read once when the class loads, which can be before build has set a logger; in that case it
     * is null until checkout looks it up again.
     */
    private static LiveOptions.LiveLog liveLog = LiveOptions.newInstance().getLogger();

    public static void i(String tag, String text) {
        LiveOptions.LiveLog log = checkout();
        if(log != null){
            log.i(tag, text);
            return;
        }
        Log.i(tag, text);
    }

    public static void d(String tag, String text) {
        LiveOptions.LiveLog log = checkout();
        if(log != null){
            log.d(tag, text);
            return;
        }
        Log.d(tag, text);
    }

    public static void e(String tag, String text,  Throwable tr) {
        LiveOptions.LiveLog log = checkout();
        if(log != null){
            log.e(tag, text, tr);
            return;
        }
        Log.e(tag, text, tr);
    }

    public static void e(String tag, String text) {
        LiveOptions.LiveLog log = checkout();
        if(log != null){
            log.e(tag, text);
            return;
        }
        Log.e(tag, text);
    }

    public static void v(String tag, String text) {
        LiveOptions.LiveLog log = checkout();
        if(log != null){
            log.v(tag, text);
            return;
        }
        Log.v(tag, text);
    }

    /**
     * Looks the logger up again only while the cached value is null. Once a non-null logger is
     * cached, a logger set by a later build is not picked up.
     */
    private static LiveOptions.LiveLog checkout(){
        if(liveLog == null){
            liveLog = LiveOptions.newInstance().getLogger();
        }
        return liveLog;
    }
}
