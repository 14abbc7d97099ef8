// Stand-in for the DCloud uni-app / 5+ SDK (io.dcloud), a host runtime for web apps that no registry
// serves: written from the app's calls only (MainApplication, manager.dcloud.H5Router).
package io.dcloud.common.DHInterface;

/** The runtime's core; the app is told of its states through ICoreStatusListener. */
public interface ICore {
    interface ICoreStatusListener {
        void onCoreReady(ICore core);

        void onCoreInitEnd(ICore core);

        boolean onCoreStop();
    }
}
