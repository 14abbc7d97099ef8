package com.melrador.container.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.MalformedURLException;

/**
 * Splits a route such as {@code rn://module/page?key=value} or {@code native://module/path} into
 * its protocol ("rn" or "native"), module, path (without the leading slash) and query parameters.
 */
public class UriParser {
    private final String protocol;
    private final String module;
    private final String path;
    private final Bundle bundle;

    public UriParser(String route) throws MalformedURLException {
        Uri uri = Uri.parse(route);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            throw new MalformedURLException("no protocol or module in route: " + route);
        }
        protocol = uri.getScheme();
        module = uri.getHost();
        String p = uri.getPath();
        path = p == null ? "" : p.replaceFirst("^/", "");
        if (uri.getQuery() == null) {
            bundle = null;
        } else {
            bundle = new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
        }
    }

    public String getProtocol() {
        return protocol;
    }

    public String getModule() {
        return module;
    }

    public String getPath() {
        return path;
    }

    /** The query parameters as strings, or null when the route has no query. */
    public Bundle getBundle() {
        return bundle;
    }
}
