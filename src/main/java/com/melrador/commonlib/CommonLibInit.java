package com.melrador.commonlib;

import android.app.Application;

import com.melrador.commonlib.adaptation.Density;
import com.melrador.commonlib.utils.ActivityLifecycleHelper;

/**
 * Entry point of the common library: the app calls {@link #init} once from its Application.
 * Kotlin callers read the fields, Java and some Kotlin callers the static getters.
 */
public class CommonLibInit {
    public static Application application;
    public static ActivityLifecycleHelper activityLifecycleHelper;

    /**
     * @param designHeight height of the design draft in dp (e.g. 667)
     * @param designWidth  width of the design draft in dp (e.g. 375)
     */
    public static void init(Application app, float designHeight, float designWidth) {
        // A helper per application: one made for an earlier application would never hear of this one's activities.
        if (activityLifecycleHelper == null || app != application) {
            activityLifecycleHelper = new ActivityLifecycleHelper();
            app.registerActivityLifecycleCallbacks(activityLifecycleHelper);
        }
        application = app;
        Density.init(app, designHeight, designWidth);
    }

    public static Application getApplication() {
        return application;
    }

    public static ActivityLifecycleHelper getActivityLifecycleHelper() {
        return activityLifecycleHelper;
    }
}
