// Stand-in for PRDownloader's Error (com.downloader, not served): why a download failed, an HTTP
// status the server answered or a connection that broke.
package com.downloader;

public class Error {

    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
