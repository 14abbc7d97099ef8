// Stand-in for the DCloud uni-app / 5+ SDK (io.dcloud), a host runtime for web apps that no registry
// serves: written from the app's calls only (MainApplication, manager.dcloud.H5Router).
package io.dcloud.common.DHInterface;

import android.app.Activity;

/** A running web app: the activity that hosts it. */
public interface IApp {
    Activity getActivity();
}
