/*
 * Plays one audio clip at a time from a URL through a MediaPlayer that play creates fresh and
 * reset releases. play first tears down a clip it believes is playing and tells the listener
 * onStop. It then installs completion and error handlers and prepares asynchronously, starting the
 * clip once preparation finishes. Completion, error and a failed setup all clear isPlaying and
 * call reset, which releases the player and nulls it. After that, pause, start and isPlay do
 * nothing until the next play.
 */
package com.melrador.simba.widget.audiorecord

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import timber.log.Timber
import java.io.IOException

class AudioPlayManager {

    /**
     * Set to null after a clip completes or play's try block fails, so setPlayListener must be
     * called again for later clips to report.
     */
    private var playListener: IAudioPlayListener? = null
    private var player: MediaPlayer? = null
    /**
     * Becomes true as soon as prepareAsync has been requested, before any sound plays, and false
     * again on completion, error or a caught failure.
     */
    private var isPlaying = false
    private var audioUrl: String? = null

    fun setPlayListener(playListener: IAudioPlayListener?) {
        this.playListener = playListener
    }

    private fun replay() {
        try {
            player?.reset()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val attributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setFlags(AudioAttributes.FLAG_LOW_LATENCY)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()
                player?.setAudioAttributes(attributes)
            }
            player?.setVolume(1f, 1f)
            player?.setDataSource(audioUrl)
            player?.setOnPreparedListener {
                it.start()
            }
            player?.prepareAsync()
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    fun play(url: String) {
        if (isPlaying) {
            reset()
            isPlaying=false
        }
        audioUrl = url
        // The listener gets onStop with the new URL before onStart, even when nothing was playing.
        playListener?.onStop(audioUrl!!)
        player = MediaPlayer()
        // On completion the listener is notified, then dropped, and reset releases this player.
        player?.setOnCompletionListener {
            isPlaying = false
            playListener?.onComplete(audioUrl!!)
            playListener = null
            reset()
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player?.setOnErrorListener { _, _, _ ->
            isPlaying = false
            playListener?.onStop(audioUrl!!)
            reset()
            true
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val attributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setFlags(AudioAttributes.FLAG_LOW_LATENCY)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()
                player?.setAudioAttributes(attributes)
            } else {
                // Before Lollipop the clip plays on the music stream, as above.
                player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            player?.setDataSource(audioUrl)
            player?.prepareAsync()
            player?.setOnPreparedListener {
                player?.start()
                player?.setVolume(1f, 1f)
            }
            // onStart fires once preparation has only been requested, not when audio is first
            // heard.
            playListener?.onStart(audioUrl!!)
            isPlaying = true
        } catch (e: Exception) {
            Timber.e(e)
            playListener?.onStop(audioUrl!!)
            playListener = null
            reset()
            isPlaying = false
        }
    }

    /**
     * stop and reset throw IllegalStateException in some player states; finally still releases and
     * nulls the player either way.
     */
    fun reset() {
        try {
            player?.stop()
            player?.reset()
        } catch (e: IllegalStateException) {
            Timber.e(e)
        } finally {
            player?.release()
            player = null
        }

    }

    fun pause() {
        try {
            player?.pause()
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }

    fun start() {
        try {
            player?.start()
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }

    /**
     * Returns false both when there is no player and when its state makes isPlaying throw.
     */
    fun isPlay(): Boolean {
        try {
            return player?.isPlaying ?: false
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
        return false
    }


    companion object {
        /**
         * Created once, lazily and under a lock, so every caller shares the same manager.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioPlayManager()
        }
    }
}
