/*
 * Plays the video whose address arrives in the "url" extra on a loop, and offers to save a copy to
 * the device gallery. onCreate builds the player, binds it to the view and starts playback. A
 * button opens a confirm dialog that downloads the same address again into the camera folder, then
 * asks the media scanner to index the new file. The pause and resume hooks toggle playback, and
 * onDestroy releases the player and any open scanner connection.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.melrador.R
import com.melrador.commonlib.ex.toast
import com.melrador.sdk.android.core.http.download.DownloadListener
import com.melrador.sdk.android.core.http.download.Downloader
import com.melrador.sdk.android.core.utils.PathUtils
import com.melrador.simba.widget.NormalDialog
import kotlinx.android.synthetic.main.activity_video.*
import java.io.File

class VideoActivity : BaseActivity() {

    /**
     * Created in onCreate and released and nulled in onDestroy, so every later access uses
     * null-safe calls.
     */
    var player: SimpleExoPlayer? = null
    /**
     * Replaced on each successful download; onDestroy only disconnects the most recent connection.
     */
    var msc: MediaScannerConnection? = null

    companion object {
        /**
         * With a null context nothing starts; the address travels under the "url" key that
         * onCreate reads back.
         */
        fun start(context: Context?, url: String) {
            context?.run {
                startActivity(Intent(context, VideoActivity::class.java).putExtra("url", url))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarColor(R.color.black)
        setContentView(com.melrador.saasapp.R.layout.activity_video)

        val control: LoadControl = DefaultLoadControl()
        player = ExoPlayerFactory.newSimpleInstance(this, DefaultRenderersFactory(this), DefaultTrackSelector(), control)
        pl_view.setPlayer(player)

        val str = intent.getStringExtra("url")
        // A LoopingMediaSource built without a count repeats the clip without end.
        val mediaSource = LoopingMediaSource(
                ExtractorMediaSource.Factory(
                        DefaultHttpDataSourceFactory("user-agent")
                ).createMediaSource(Uri.parse(str)))
        player?.prepare(mediaSource)
        player?.setPlayWhenReady(true)

        stat_sys_change_screen.setOnClickListener {
            // The download fetches the URL again rather than reusing the player's buffer, and each
            // save gets a millisecond-timestamp name, so repeated saves make separate files.
            NormalDialog.showDialog("保存视频到本地？", onSuccess = {
                Downloader().download(str, "${PathUtils.getExternalDcimPath()}/Camera/${System.currentTimeMillis()}.mp4", object : DownloadListener {
                    override fun onFailure(code: Int, message: String?) {
                        toast("视频保存失败")
                    }

                    override fun onProgress(current: Long, total: Long) {
                    }

                    override fun onStart() {
                    }

                    override fun onSuccess(file: File?) {
                        // Stamps the file with the current time, so it sorts as a new item.
                        file?.setLastModified(System.currentTimeMillis())
                        val filePath = file?.path
                        // Let the media scanner pick up the saved video so it shows in the gallery
                        msc = MediaScannerConnection(this@VideoActivity, object : MediaScannerConnection.MediaScannerConnectionClient {
                            override fun onMediaScannerConnected() {
                                // Scanning can only start once the connection is up, which is why
                                // it sits in this callback and not right after connect().
                                msc?.scanFile(filePath, "video/mp4")
                            }

                            override fun onScanCompleted(path: String?, uri: Uri?) {
                                // The success toast waits for the scan to finish, so the video is
                                // indexed by the time the user is told it was saved.
                                msc?.disconnect()
                                toast("视频保存成功")
                            }
                        })
                        msc?.connect()
                    }
                })
            })
        }
    }

    override fun onResume() {
        player?.setPlayWhenReady(true)
        super.onResume()
    }

    override fun onPause() {
        player?.setPlayWhenReady(false)
        super.onPause()
    }

    override fun onDestroy() {
        // Release frees the decoders and network resources; nulling turns any later lifecycle call
        // into a no-op.
        player?.release()
        player = null
        msc?.disconnect()
        super.onDestroy()
    }

}
