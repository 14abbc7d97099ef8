/*
 * Stand-in for com.parfoismeng.slidebacklib (SlideBack, served by no registry): written from the
 * app's callers. A swipe from the screen's left edge (or, with edgeMode 2, either edge) across a
 * third of its width calls the registered callback, told which edge (0 left, 1 right) it began at.
 */
package com.parfoismeng.slidebacklib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import com.parfoismeng.slidebacklib.callback.SlideBackCallBack;
import com.parfoismeng.slidebacklib.callback.SlideCallBack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

public class SlideBack {

    private static final Map<Activity, Window.Callback> REGISTERED = new WeakHashMap<>();

    private final Activity activity;
    private SlideBackCallBack callBack;
    private int edgeMode;
    private float downX;
    private int edge = -1;

    private SlideBack(Activity activity) {
        this.activity = activity;
    }

    public static SlideBack with(Activity activity) {
        return new SlideBack(activity);
    }

    /** Kept for the callers; the swipe works the same over scrolling content. */
    public SlideBack haveScroll(boolean haveScroll) {
        return this;
    }

    public SlideBack edgeMode(int edgeMode) {
        this.edgeMode = edgeMode;
        return this;
    }

    public SlideBack callBack(SlideBackCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void register() {
        Window window = activity.getWindow();
        Window.Callback original = window.getCallback();
        REGISTERED.put(activity, original);
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("dispatchTouchEvent")) {
                        onTouch((MotionEvent) args[0]);
                    }
                    try {
                        return method.invoke(original, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    public static void unregister(Activity activity) {
        Window.Callback original = REGISTERED.remove(activity);
        if (original != null) {
            activity.getWindow().setCallback(original);
        }
    }

    private void onTouch(MotionEvent event) {
        int width = activity.getWindow().getDecorView().getWidth();
        float edgeSize = 24 * activity.getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                if (downX <= edgeSize) {
                    edge = 0;
                } else if (edgeMode == 2 && downX >= width - edgeSize) {
                    edge = 1;
                } else {
                    edge = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (edge >= 0 && callBack != null && Math.abs(event.getX() - downX) > width / 3f) {
                    if (callBack instanceof SlideCallBack) {
                        ((SlideCallBack) callBack).onSlide(edge);
                    } else {
                        callBack.onSlideBack();
                    }
                }
                edge = -1;
                break;
            default:
                break;
        }
    }
}
