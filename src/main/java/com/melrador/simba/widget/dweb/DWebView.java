package com.melrador.simba.widget.dweb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The web page's bridge to native code: objects added with addJavascriptObject answer the page's
 * calls "namespace.method" made through the "_dsbridge" interface. A method taking (Object) is
 * answered at once; one taking (Object, CompletionHandler) answers later through the page's
 * callback function named in the call's arguments.
 */
public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return callNative(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) namespace = "";
        if (object != null) javaScriptNamespaceInterfaces.put(namespace, object);
    }

    private String callNative(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            int dot = methodName.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            ret.put("code", -1);
            if (target == null) return ret.toString();
            JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
            Object data = args.opt("data");
            final String callback = args.optString("_dscbstub", null);
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(name) || method.getAnnotation(JavascriptInterface.class) == null) continue;
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 2 && types[1] == CompletionHandler.class) {
                    method.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void setProgressData(Object value) {
                            answer(callback, value, false);
                        }

                        @Override
                        public void complete(Object value) {
                            answer(callback, value, true);
                        }

                        @Override
                        public void complete() {
                            answer(callback, null, true);
                        }
                    });
                    ret.put("code", 0);
                } else if (types.length == 1) {
                    ret.put("data", method.invoke(target, data));
                    ret.put("code", 0);
                } else if (types.length == 0) {
                    ret.put("data", method.invoke(target));
                    ret.put("code", 0);
                } else {
                    continue;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    private void answer(final String callback, Object value, boolean complete) {
        if (callback == null) return;
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", 0);
            ret.put("data", value);
            final String script = callback + "(" + ret + ");" + (complete ? "delete window." + callback + ";" : "");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
