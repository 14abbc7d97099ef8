package com.melrador.luban.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melrador.container.RNContainerActivity;
import com.melrador.container.RNContainerConfig;
import com.melrador.container.utils.UriParser;
import com.melrador.luban.core.options.OptionUserInfo;

import java.net.MalformedURLException;

public class RouterManger {

    private static final String TAG = "RouterManger";

    /**
     * Keys of the Bundle sent to RNContainerActivity. Parameters are merged in afterwards with
     * putAll, so a parameter named moduleName, pageName or rn_uri overwrites the value set here.
     */
    public static final String BUNDLE_MODULE_NAME = "moduleName";
    public static final String BUNDLE_MODULE_PAGE_NAME = "pageName";
    public static final String BUNDLE_MODULE_URI = "rn_uri";

    /**
     * Created on the first getInstance call; getInstance is synchronized, so concurrent first
     * calls still create only one instance.
     */
    static RouterManger instance;

    public static synchronized RouterManger getInstance() {
        if (instance == null) {
            instance = new RouterManger();
        }
        return instance;
    }

    public void init(String route) {
        if (TextUtils.isEmpty(route)) {
            throw new IllegalArgumentException("路由不能为空，请按照规则输入路由，example： xx://xx?param=param");
        }
        UriParser uriParser;
        try {
            uriParser = new UriParser(route);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("路由解析异常，请按照规则输入路由，example： xx://xx?param=param");
        }
        // Only the module part of the route is used here; path and parameters are ignored.
        RNContainerConfig.getInstance().getOptions().setLaunchModuleName(uriParser.getModule());
    }

    public void replace(Activity activity, String route) {
        if (TextUtils.isEmpty(route)) {
            throw new IllegalArgumentException("路由不能为空，请按照规则输入路由，example： xx://xx?param=param");
        }
        UriParser uriParser;
        try {
            uriParser = new UriParser(route);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("路由解析异常，请按照规则输入路由，example： xx://xx?param=param");
        }
        // For a native route replace does nothing: no screen opens and the current activity is not
        // finished.
        if (TextUtils.equals(uriParser.getProtocol(), "native")) {
            // native 路由不做替换
        } else if (TextUtils.equals(uriParser.getProtocol(), "rn")) {
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_MODULE_NAME, uriParser.getModule());
            bundle.putString(BUNDLE_MODULE_PAGE_NAME, uriParser.getPath());
            bundle.putString(BUNDLE_MODULE_URI, route);
            if (uriParser.getBundle() != null) {
                bundle.putAll(uriParser.getBundle());
            }
            // The new container is launched before the current activity finishes, so the caller is
            // swapped out rather than kept on the back stack.
            RNContainerActivity.launchActivity(activity, bundle);
            if (activity != null) {
                activity.finish();
            }
        } else {
            throw new IllegalArgumentException("路由规则有误，请按照规则输入路由，example： xx://xx?param=param");
        }
    }

    public void pop(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public void push(Context context, String route) {
        // 只记录路由的查询参数之前的部分，避免把令牌写进日志
        Log.e(TAG, "route push ---> " + (route == null ? null : route.split("\\?", 2)[0]));
        if (TextUtils.isEmpty(route)) {
            throw new IllegalArgumentException("路由不能为空，请按照规则输入路由，example： xx://moduleName/routeName?param=param");
        }
        UriParser uriParser;
        try {
            uriParser = new UriParser(route);
            // A route with parameters always replaces the stored user info, with null for
            // whichever of userId or accessToken is missing.
            if (uriParser.getBundle() != null) {
                LubanManager.getInstance().updateOptionUserInfo(
                        new OptionUserInfo(uriParser.getBundle().getString("userId"),
                        uriParser.getBundle().getString("accessToken")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("路由解析异常，请按照规则输入路由，example： xx://moduleName/routeName?param=param");
        }
        if (TextUtils.equals(uriParser.getProtocol(), "native")) {
            // ARouter errors are printed and swallowed here, while parse errors and unknown
            // protocols throw.
            try {
                // If the parser yields module user and path login, the ARouter path becomes
                // /user/login.
                String path = "/" + uriParser.getModule() + "/" + uriParser.getPath();
                Log.e(TAG, "aroute path ---> " + path);
                // Only parameter names are logged, not their values.
                Log.e(TAG, "aroute params ---> " + (uriParser.getBundle() == null ? null : uriParser.getBundle().keySet()));
                ARouter.getInstance().build(path).with(uriParser.getBundle()).navigation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(uriParser.getProtocol(), "rn")) {
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_MODULE_NAME, uriParser.getModule());
            bundle.putString(BUNDLE_MODULE_PAGE_NAME, uriParser.getPath());
            bundle.putString(BUNDLE_MODULE_URI, route);
            if (uriParser.getBundle() != null) {
                bundle.putAll(uriParser.getBundle());
            }
            // Unlike replace, the calling activity stays open beneath the new container.
            RNContainerActivity.launchActivity(context, bundle);
        } else {
            throw new IllegalArgumentException("路由规则有误，请按照规则输入路由，example： xx://moduleName/routeName?param=param");
        }
    }
}
