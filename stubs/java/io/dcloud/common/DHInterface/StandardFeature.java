// Stand-in for the DCloud uni-app / 5+ SDK (io.dcloud), a host runtime for web apps that no registry
// serves: written from the app's calls only (MainApplication, manager.dcloud.H5Router).
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

/** Base of a native plug-in that the web app's scripts call. */
public class StandardFeature {
    protected Context context;
    protected Activity activity;

    public void initDPlugin(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
