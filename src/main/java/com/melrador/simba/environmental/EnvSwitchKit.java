/*
 * Adds an environment-switch entry to the DoraemonKit debug panel. It supplies a label and an icon
 * resource, and a tap opens ChangeEnvironmentalActivity through its companion start. App init does
 * nothing.
 */
package com.melrador.simba.environmental;

import android.content.Context;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.zhihu.matisse.R;

public class EnvSwitchKit extends AbstractKit {
    @Override
    public int getName() {
        return com.melrador.saasapp.R.string.bh_env_switch;
    }

    @Override
    public int getIcon() {
        // The icon is read from the Matisse library's R class, not from the app's own R.
        return R.mipmap.ic_launcher;
    }

    @Override
    public void onClick(Context context) {
        ChangeEnvironmentalActivity.Companion.start();
    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public void onAppInit(Context context) {

    }
}
