/*
 * Listener for one module upgrade: start, download progress and success, install start and
 * success, completion, and errors.
 */
package com.melrador.upgrade.http.callback;

import com.melrador.upgrade.model.UpgradeModel;

public interface UpgradeCallBack {

    void start(UpgradeModel model);

    void onProgress(int progress);

    void onComplete();

    void onError(Exception e);

    void onInstallStart();

    void onInstallSuccess();

    void onDownloadSuccess();
}
