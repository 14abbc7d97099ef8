/*
 * Lets pages running in the io.dcloud webview ask the native side to navigate. Each call reads a
 * page string from the first JSON argument and URL-decodes it. It then passes that page and the
 * webview's host Activity to the BetaRouteManager singleton and returns a wrapped JS number 0.
 */
package com.melrador.manager.dcloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melrador.manager.util.BetaRouteManager;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;

/**
 * dcloud str 路由转发
 */

public class H5Router extends StandardFeature {
    @Override
    public void initDPlugin(Context context, Activity activity) {
        super.initDPlugin(context, activity);
    }

    public H5Router() {
        Log.d("H5Router", "constructor execute");
    }
    /**
     * A missing first element yields "" from optString; the page is decoded twice, once for
     * routing and once for the log, with the same result.
     */
    public String push(IWebview webview, JSONArray array) {
        String page = array.optString(0);
        Activity xcontext = webview.obtainApp().getActivity();
        BetaRouteManager.getInstance().push(xcontext, URLDecoderString(page));
        Log.e("H5Router", "push --->" + URLDecoderString(page));
        return JSUtil.wrapJsVar(0.0F);
    }

    public String replace(IWebview webview, JSONArray array) {
        String page = array.optString(0);
        Activity xcontext = webview.obtainApp().getActivity();
        BetaRouteManager.getInstance().replace(xcontext, URLDecoderString(page));
        Log.e("H5Router", "replace --->" + URLDecoderString(page));
        return JSUtil.wrapJsVar((float)0);
    }

    /**
     * url解码
     */
    public static String URLDecoderString(String url){
        // Null and a failed decode both give "", so callers cannot tell them apart; "+" becomes a
        // space, so "a+b%2Fc" decodes to "a b/c".
        if (null == url){
            return "";
        }
        String result = "";
        try {
            // A malformed escape such as "%zz" throws IllegalArgumentException, which is
            // caught here and leaves the result empty.
            result = URLDecoder.decode(url,"UTF-8");
        }catch (UnsupportedEncodingException | IllegalArgumentException e){
            e.printStackTrace();
        }
        return result;
    }
}
