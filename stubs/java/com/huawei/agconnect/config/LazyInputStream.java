// Plain stand-in for Huawei AGConnect's LazyInputStream (com.huawei.agconnect, Huawei's repository
// only): a config file that get(context) opens when it is first read.
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {

    public LazyInputStream(Context context) {
    }

    public abstract InputStream get(Context context);
}
