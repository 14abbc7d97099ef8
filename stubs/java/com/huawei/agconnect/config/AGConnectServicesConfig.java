// Plain stand-in for Huawei AGConnect's services config (com.huawei.agconnect, Huawei's repository
// only), the setup of Huawei's push and sign-in services, which are not rebuilt: it keeps the
// overlay config it is given and opens it only when read, which nothing here does.
package com.huawei.agconnect.config;

import android.content.Context;

public final class AGConnectServicesConfig {

    private LazyInputStream overlay;

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public void overlayWith(LazyInputStream input) {
        overlay = input;
    }
}
