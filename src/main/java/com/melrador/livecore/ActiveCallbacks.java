package com.melrador.livecore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melrador.livecore.window.Floating;

/**
 * Keeps the floating live window on the screen in front: it is laid over each activity as it
 * resumes and taken off as it pauses.
 */
public class ActiveCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        Floating.sharedInstance().attach(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Floating.sharedInstance().detach(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
