package com.melrador.simba.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.melrador.sdk.android.core.http.download.DownloadListener;
import com.melrador.sdk.android.core.http.download.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the new version's package for VersionUpdateDialog: each download gets a key, the
 * listeners added for that key hear its progress, and a finished package is handed to the
 * system installer.
 */
public class DownloadService extends Service {

    public interface OnDownloadChangedListener {
        void onProgress(int current, int max);

        void onComplete(String filePath);

        void onCancel();

        void onFailure();
    }

    private final DownloadBinder binder = new DownloadBinder();
    private final Map<Long, List<OnDownloadChangedListener>> listeners = new HashMap<>();
    private long nextKey = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    public class DownloadBinder extends Binder {

        public long download(String url, String fileName) {
            final long key = nextKey++;
            final List<OnDownloadChangedListener> keyListeners = new ArrayList<>();
            listeners.put(key, keyListeners);
            File dir = getExternalFilesDir(null);
            File file = new File(dir != null ? dir : getFilesDir(), fileName);
            new Downloader().download(url, file.getPath(), new DownloadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long current, long total) {
                    for (OnDownloadChangedListener listener : new ArrayList<>(keyListeners)) {
                        listener.onProgress((int) current, (int) total);
                    }
                }

                @Override
                public void onSuccess(File file) {
                    listeners.remove(key);
                    for (OnDownloadChangedListener listener : new ArrayList<>(keyListeners)) {
                        listener.onComplete(file.getPath());
                    }
                    install(file);
                }

                @Override
                public void onFailure(int code, String message) {
                    listeners.remove(key);
                    for (OnDownloadChangedListener listener : new ArrayList<>(keyListeners)) {
                        listener.onFailure();
                    }
                }
            });
            return key;
        }

        public void addOnDownloadChangedListener(long key, OnDownloadChangedListener listener) {
            List<OnDownloadChangedListener> keyListeners = listeners.get(key);
            if (keyListeners != null) {
                keyListeners.add(listener);
            }
        }

        public void removeDownloadListener(OnDownloadChangedListener listener) {
            for (List<OnDownloadChangedListener> keyListeners : listeners.values()) {
                keyListeners.remove(listener);
            }
        }
    }
}
