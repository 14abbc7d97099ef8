package com.melrador.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrador.container.utils.UriParser;
import com.melrador.luban.core.RouterManger;

import java.net.MalformedURLException;

public class BetaRouteManager {

    private static BetaRouteManager instance;

    /**
     * Lazily created singleton; synchronized so concurrent first calls still share one instance.
     */
    public static synchronized BetaRouteManager getInstance() {
        if (instance == null) {
            instance = new BetaRouteManager();
        }
        return instance;
    }

    private BetaRouteManager() {

    }


    /**
     * 替换
     *
     * @param activity
     * @param routeInfo
     */
    public void replace(Activity activity, String routeInfo) {
        // A route that fails to parse is only logged, so nothing opens and the current screen
        // stays.
        try {
            UriParser parser = new UriParser(routeInfo);
            if (parser.getProtocol().equals("native")) {
                jumpNative(activity, parser.getModule(), parser.getBundle());
                // Native targets are started first and the caller is finished afterwards, which
                // together act as a replace.
                activity.finish();
            } else {
                RouterManger.getInstance().replace(activity, routeInfo);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void pop(Activity activity) {
        RouterManger.getInstance().pop(activity);
    }

    /**
     * Same split as replace, but the current screen is kept.
     */
    public void push(Context context, String routeInfo) {
        try {
            UriParser parser = new UriParser(routeInfo);
            if (parser.getProtocol().equals("native")) {
                jumpNative(context, parser.getModule(), parser.getBundle());
            } else {
                RouterManger.getInstance().push(context, routeInfo);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void jumpNative(Context context, String module, Bundle bundle) {
        Intent intent = new Intent();
        // The module becomes the action suffix, e.g. module "Login" gives
        // "com.melrador.activity.Login".
        intent.setAction(String.format("com.melrador.activity.%s", module));
        intent.putExtra("options", bundle);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
