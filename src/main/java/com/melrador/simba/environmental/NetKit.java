package com.melrador.simba.environmental;

import android.content.Context;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.zhihu.matisse.R;

/**
 * Debug-panel entry that opens NetDetailActivity. It uses the same category and matisse launcher
 * icon as EnvSwitchKit.
 */
public class NetKit extends AbstractKit {
    @Override
    public int getName() {
        return com.melrador.saasapp.R.string.net_switch;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public void onClick(Context context) {
        NetDetailActivity.Companion.start();
    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public void onAppInit(Context context) {

    }
}
