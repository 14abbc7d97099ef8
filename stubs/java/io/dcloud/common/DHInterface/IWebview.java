// Stand-in for the DCloud uni-app / 5+ SDK (io.dcloud), a host runtime for web apps that no registry
// serves: written from the app's calls only (MainApplication, manager.dcloud.H5Router).
package io.dcloud.common.DHInterface;

/** The web view a plug-in call comes from. */
public interface IWebview {
    IApp obtainApp();
}
