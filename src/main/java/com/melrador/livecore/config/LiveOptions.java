/*
 * Keeps SDK-wide configuration in one LiveOptions created when the class loads, and sets up the
 * core, IM and floating-window singletons. Builder.with must run first: it stores the Application
 * and registers ActiveCallbacks for activity lifecycle events, and both floating and build read
 * that stored context. appId writes straight into the shared config. The logger and event listener
 * are held in the Builder and reach the config only when build copies them over; build also
 * creates the Lite and ImLite instances. destroy tears those two instances down.
 */
package com.melrador.livecore.config;

import android.app.Application;
import android.content.Context;

import com.melrador.livecore.ActiveCallbacks;
import com.melrador.livecore.ImLite;
import com.melrador.livecore.Lite;
import com.melrador.livecore.window.Floating;

import java.util.Map;

public class LiveOptions {

    /**
     * Single shared instance. Builder methods write its private fields directly because Builder is
     * nested in this class.
     */
    private static final LiveOptions config = new LiveOptions();

    private Application mContext;

    private String appId;

    // 日志
    private LiveLog logger;

    // 统计事件
    private EventListener mEventListener;

    /**
     * 关闭sdk
     */
    public void destroy(){
        // Lite is destroyed before ImLite. The stored context, logger and listener stay set on
        // config afterwards.
        Lite.sharedInstance().destroy();
        ImLite.sharedInstance().destroy();
    }

    private LiveOptions(){
    }

    public Context getContext() {
        return mContext;
    }

    public static LiveOptions newInstance() {
        return config;
    }

    /**
     * 触达 openapi
     * @return
     */
    public String getAppId() {
        return appId;
    }
    /**
     * log  日志
     * @return
     */
    public LiveLog getLogger() {
        return logger;
    }

    public void setLogger(LiveLog logger) {
        this.logger = logger;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public interface LiveLog{
        void i(String tag, String msg);
        void v(String tag, String msg);
        void d(String tag, String msg);
        void e(String tag, String msg, Throwable tr);
        void e(String tag, String msg);

    }

    public interface EventListener{
        /**
         * 事件
         */
        void onEvent(String event, Map<String, Object> extParams);
    }

    /**
     * 配置类
     */
    public static class Builder{

        // 日志收集
        private LiveLog logger;

        // 事件上报
        private EventListener eventListener;

        /**
         * liveCore初始化
         */
        private Lite mLite = Lite.sharedInstance();

        /**
         * liveCore初始化
         */
        private ImLite mImLite = ImLite.sharedInstance();

        /**
         * Application 上下文 参数
         */
        public static Builder with(Application context){
            // 初始化参数
            Builder builder =  new Builder();
            // Overwrites any context stored by an earlier with call, so later floating and build
            // calls use the newest Application.
            config.mContext = context;
            // 注册
            context.registerActivityLifecycleCallbacks(new ActiveCallbacks());
            return builder;
        }

        /**
         * 腾讯直播 openApi appId
         * @param  liveAppId 触达 appId
         * @return
         */
        public Builder appId(String liveAppId){
            config.appId = liveAppId;
            return this;
        }

        /**
         * 日志
         * @param logger
         * @return
         */
        public Builder log(LiveLog logger){
            this.logger = logger;
            return this;
        }

        /**
         * 打点
         * @param eventListener
         * @return
         */
        public Builder event(EventListener eventListener){
            this.eventListener = eventListener;
            return this;
        }

        /**
         * 打点唯一ID
         * @param eventToken
         * @return
         */
        public Builder event(String eventToken){
            config.appId = eventToken;
            return this;
        }

    
        /**
         * 实例化一个通用悬浮窗
         * @return
         */
        public Builder floating(){
            // Reads the context stored by with; before with has run it is null, and null is what
            // gets passed to create.
            Context context =  config.getContext();
            Floating.sharedInstance().create(context);
            return this;
        }

        public LiveOptions build(){
            Context context =  config.getContext();
            mLite.create(context);
            mImLite.create(context);
            // The listener and logger reach the shared config only here, so getEventListener and
            // getLogger return null until build runs.
            config.mEventListener = this.eventListener;
            config.logger = logger;
            return config;
        }
    }
}
