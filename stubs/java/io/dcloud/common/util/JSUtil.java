// Stand-in for the DCloud uni-app / 5+ SDK (io.dcloud), a host runtime for web apps that no registry
// serves: written from the app's calls only (MainApplication, manager.dcloud.H5Router).
package io.dcloud.common.util;

/** Wraps a value as the script-side value a plug-in method returns. */
public class JSUtil {
    public static String wrapJsVar(float value) {
        return String.valueOf(value);
    }
}
