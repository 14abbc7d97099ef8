/*
 * Downloads a remote file into a melrador folder under the external downloads directory, then
 * broadcasts a media-scanner request for it. Each call builds its own Downloader and names the
 * target by the current millisecond time plus an extension. Two calls in the same millisecond with
 * the same extension therefore share a path. The listener callbacks drive the UI: failures toast a
 * fixed text. downloadFile also shows loading on start and dismisses it on finish, while
 * downloadFileNone only toasts.
 */
package com.melrador.simba.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.sdk.android.core.http.download.DownloadListener
import com.melrador.sdk.android.core.http.download.Downloader
import com.melrador.sdk.android.core.utils.PathUtils
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.loadingSuccessAndDismiss
import com.melrador.simba.ex.showLoading
import java.io.File

object DownloadUtil {

    fun downloadFile(
        isVideo: Boolean = false,
        fileUrl: String,
        context: Context
    ) {
        // The target is e.g. <downloads>/melrador/<millis>.mp4 when isVideo is true, otherwise
        // .png, whatever the URL actually serves.
        Downloader().download(
            fileUrl,
            PathUtils.getExternalDownloadsPath() + "/melrador/" + System.currentTimeMillis() +
                    if (isVideo) {
                        ".mp4"
                    } else {
                        ".png"
                    },
            object : DownloadListener {
                override fun onSuccess(file: File?) {
                    // Stamping the modified time with now makes the saved file the newest one by
                    // lastModified.
                    file?.setLastModified(System.currentTimeMillis())
                    dismissLoading()
                    loadingSuccessAndDismiss()
                    // Both branches broadcast a media scan for the saved file. Exceptions from the
                    // broadcast are printed, not rethrown, so a failed scan still ends as a
                    // completed download.
                    if (isVideo) {
                        try {
                            context.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://$file")
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            context.sendBroadcast(
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Only the loading is dismissed and a fixed failure text toasted; code and msg are
                // not used.
                override fun onFailure(code: Int, msg: String?) {
                    dismissLoading()
                    "下载失败".toast()
                }

                override fun onProgress(downloaded: Long, total: Long) {
                }

                override fun onStart() {
                    showLoading(2)
                }

            })
    }

    fun downloadFileNone(
        fileUrl: String,
        context: Context
    ) {
        // The extension is whatever follows the last '.' in the URL's last '/' segment (or that
        // whole segment when it has no '.'), query text included. This
        // variant shows no loading and only toasts the result.
        Downloader().download(
            fileUrl,
            PathUtils.getExternalDownloadsPath() + "/melrador/" + System.currentTimeMillis() + "." +
                    fileUrl.substringAfterLast('/').substringAfterLast('.'),
            object : DownloadListener {
                override fun onSuccess(file: File?) {
                    context.getString(R.string.save_file_in_camera).toast()
                    context?.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$file")
                        )
                    )
                }

                override fun onFailure(code: Int, msg: String?) {

                    "下载失败".toast()
                }

                override fun onProgress(downloaded: Long, total: Long) {
                }

                override fun onStart() {

                }

            })
    }

}
