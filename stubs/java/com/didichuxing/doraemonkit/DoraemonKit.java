// Plain stand-in for the debug toolkit DoKit (com.didichuxing.doraemonkit, old group not served;
// the served 3.x lacks setAwaysShowMainIcon): a developer tool host, not rebuilt. It keeps the
// installed kits and whether its floating entry would be shown; it shows nothing.
package com.didichuxing.doraemonkit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.List;

public final class DoraemonKit {

    private static final List<AbstractKit> kits = new ArrayList<>();
    private static boolean alwaysShowMainIcon;
    private static boolean shown;
    private static boolean uploadEnabled = true;

    private DoraemonKit() {
    }

    public static void install(Application app, List<AbstractKit> selfKits, String productId) {
        kits.clear();
        if (selfKits != null) kits.addAll(selfKits);
        for (AbstractKit kit : kits) kit.onAppInit(app);
    }

    public static void setAwaysShowMainIcon(boolean always) {
        alwaysShowMainIcon = always;
    }

    public static void disableUpload() {
        uploadEnabled = false;
    }

    public static void show() {
        shown = true;
    }

    public static void hide() {
        shown = false;
    }
}
