/*
 * Extends the React Native root view so that the first draw showing rendered content is reported
 * once. startReactApplication stamps the start time. After that, each dispatchDraw checks whether
 * the view has children and whether reporting is still armed. On the first such draw it logs the
 * elapsed milliseconds, calls the display callback and disarms itself. Reporting must be armed
 * with setAllowStatistic(true), and the callback must be set before that draw to be told.
 */
package com.melrador.container;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import javax.annotation.Nullable;

public class AJReactRootView extends ReactRootView {

    /**
     * Called once per armed load; when it is null, only the log line is written.
     */
    private OnReactRootViewDisplayCallback mDisplayCallback;

    private long mStartTime = 0;
    /**
     * Reporting stays off until setAllowStatistic(true) arms it, and dispatchDraw turns it off
     * again right after its first report.
     */
    private boolean mAllowStatistic = false;

    public AJReactRootView(Context context) {
        this(context, null);
    }

    public AJReactRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AJReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否启动统计
     * */
    public void setAllowStatistic(boolean allowStatistic) {
        mAllowStatistic = allowStatistic;
    }
    /**
     * 设置RN页面展示回调
     * 
     * */
    public void setReactRootViewDisplayCallback(OnReactRootViewDisplayCallback callback) {
        mDisplayCallback = callback;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);

            // No children means nothing has been rendered into the root yet. For example, a start
            // stamped at 1000 ms and a first draw with a child at 1450 ms logs 450. Later draws
            // skip this block because the flag is cleared below.
            if (this.getChildCount() > 0 && mAllowStatistic) {

                Log.e("ReactRootView", "加载时间"+ (System.currentTimeMillis() - mStartTime));

                if (mDisplayCallback != null) {
                    mDisplayCallback.reactRootViewPageDisplay();
                }

                mAllowStatistic = false;
            }
        } catch (Exception e) {
            // Exceptions from drawing or from the callback go to the root view's inherited
            // exception handling instead of escaping the draw pass.
            handleException(e);
        }
    }

    public interface OnReactRootViewDisplayCallback {
        void reactRootViewPageDisplay();
    }

    /**
     * 记录开始加载的时间，用于统计加载耗时
     */
    @Override
    public void startReactApplication(
            ReactInstanceManager reactInstanceManager,
            String moduleName,
            @Nullable Bundle initialProperties,
            @Nullable String initialUITemplate) {
        // The time is stamped before the superclass starts the app, so the measured time includes
        // starting it.
        mStartTime = System.currentTimeMillis();
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties, initialUITemplate);
    }
}
