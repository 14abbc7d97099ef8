package com.melrador.commonlib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Keeps the stack of live activities (oldest first) and the one in front.
 * Open for subclasses that also want the callbacks; they call super.
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    private final Stack<Activity> activityStack = new Stack<>();
    private Activity currentActivity;

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /** The last resumed activity still alive, else the newest live one, else null. */
    public Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
