// Stand-in for the DCloud uni-app / 5+ SDK (io.dcloud), a host runtime for web apps that no registry
// serves: written from the app's calls only (MainApplication, manager.dcloud.H5Router).
// The runtime does not run here: initSDK keeps the core it is given and requestAllFeature records
// that all features were asked for.
package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.ICore;

public class SDK {
    private static ICore core;
    private static boolean allFeatures;

    public static void initSDK(ICore iCore) {
        core = iCore;
    }

    public static void requestAllFeature() {
        allFeatures = true;
    }

    public static boolean isAllFeatureRequested() {
        return allFeatures;
    }
}
