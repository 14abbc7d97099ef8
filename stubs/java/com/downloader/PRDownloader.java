// Stand-in for the file downloader PRDownloader (com.downloader, not served), written from the
// app's calls: download(url, dirPath, fileName).build().start(listener) fetches the URL on a
// background thread into dirPath/fileName (through a temporary file, so a failed download leaves no
// partial file under that name) and tells the listener on the main thread.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final AtomicInteger ids = new AtomicInteger();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static RequestBuilder download(String url, String dirPath, String fileName) {
        return new RequestBuilder(url, dirPath, fileName);
    }

    public static class RequestBuilder {
        private final String url, dirPath, fileName;

        RequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Request build() {
            return new Request(url, new File(dirPath, fileName));
        }
    }

    public static class Request {
        private final String url;
        private final File target;

        Request(String url, File target) {
            this.url = url;
            this.target = target;
        }

        /** Starts the download; gives its id. */
        public int start(OnDownloadListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                Error error = fetch();
                main.post(() -> {
                    if (error == null) listener.onDownloadComplete();
                    else listener.onError(error);
                });
            });
            return ids.incrementAndGet();
        }

        private Error fetch() {
            File temp = new File(target.getPath() + ".temp");
            HttpURLConnection connection = null;
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return new Error("cannot create " + dir);
                connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status >= 400) return new Error("server answered " + status);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
                if (!temp.renameTo(target)) return new Error("cannot write " + target);
                return null;
            } catch (IOException | RuntimeException e) {
                temp.delete();
                return new Error("connection failed: " + e);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
