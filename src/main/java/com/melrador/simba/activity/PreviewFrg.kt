/*
 * Shows a full-screen preview of one Media item taken from the fragment arguments. Images go
 * straight into an XImageView through displayLongMap. Videos first show a cover frame loaded by
 * Glide, and an ExoPlayer is built and started only when the play icon is tapped. The player is
 * released when the page stops being visible or the fragment is destroyed, and the cover and play
 * icon then come back. A shared listener swaps the cover and the PlayerView as playback becomes
 * ready or ends.
 */
package com.melrador.simba.activity

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.bean.Media
import com.melrador.simba.ex.displayLongMap
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.widget.photoView.XImageView

class PreviewFrg : BaseFragment() {

    companion object {
        /**
         * Stores the Media under the key "data", which onCreateView reads back. A null Media is
         * stored too, and later makes onCreateView finish the activity.
         */
        fun getInstance(data: Media?): PreviewFrg {
            val fragment = PreviewFrg()
            val arg = Bundle()
            arg.putParcelable("data", data)
            fragment.arguments = arg
            return fragment
        }
    }

    private var data: Media? = null
    /**
     * Assigned only when data is present; the listener, initPlayer and setUserVisibleHint all look
     * up views through it.
     */
    lateinit var inflate: View
    /**
     * Stays null until the play icon is tapped and is reset to null after each release, so
     * setUserVisibleHint can use it to tell whether playback was started.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Holds the last visibility hint; nothing shown here reads it.
     */
    private var mVisible:Boolean = false

    /**
     * On STATE_READY it hides the cover and play icon so the video shows through. On STATE_ENDED
     * it shows them again and clears playWhenReady so playback does not resume by itself.
     */
    private val listener = object : Player.DefaultEventListener() {
        override fun onPlayerStateChanged(playWhenReady: Boolean,
                                          playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                }
                Player.STATE_ENDED -> {
                    // 播放结束后恢复封面和播放按钮
                    if (inflate.findViewById<XImageView>(R.id.pre_pv) != null) {
                        inflate.findViewById<XImageView>(R.id.pre_pv).visibility = View.VISIBLE
                        inflate.findViewById<ImageView>(R.id.video_ic).visibility = View.VISIBLE
                    }
                    player?.playWhenReady = false
                }
                Player.STATE_IDLE -> {
                }
                Player.STATE_READY -> {
                    // 可以播放时隐藏封面和播放按钮
                    if (inflate.findViewById<XImageView>(R.id.pre_pv) != null) {
                        inflate.findViewById<XImageView>(R.id.pre_pv).visibility = View.GONE
                        inflate.findViewById<ImageView>(R.id.video_ic).visibility = View.GONE
                    }
                }
                else -> {
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe cast yields null if the key is missing or the stored parcelable is not a Media,
        // which takes the finish branch.
        data = arguments?.getParcelable<Parcelable>("data") as? Media
        if (data == null) {
            activity?.finish()
        } else {
            inflate = View.inflate(activity, R.layout.fragment_preview, null)
            val media = data!!
            inflate.findViewById<ImageView>(R.id.download_image).hide()
            // A mediaType of 2 takes the video path; every other value is shown as an image.
            if (2 == media.mediaType) {
                LogUtils.httpLog("----->url = ${media.url}")
                val pvHead = inflate.findViewById<XImageView>(R.id.pre_pv)
                // frame(100) asks Glide for the video frame at 100 microseconds as the cover
                // bitmap.
                val requestOptions = RequestOptions().frame(100).fitCenter()
                Glide.with(pvHead.context).asBitmap().apply(requestOptions).load(media.url).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(r: Bitmap, transition: Transition<in Bitmap>?) {
                        val w = r.width.toSafe()
                        val h = r.height.toSafe()
                        // A zero width or height would break the ratio division below, so the
                        // cover is left unset.
                        if(w == 0 || h == 0) {
                            return
                        }
                        inflate.findViewById<XImageView>(R.id.pre_pv).setImage(r)

                        Handler().postDelayed(Runnable { //在横图，或者长图时，会自定义充满长度
                            // For example, 1000x300 gives 3.33, which is above 2.5 and uses
                            // scaleToFitViewMax, while 800x600 gives 1.33 and uses
                            // scaleToFitViewMin.
                            if (w.toDouble() / h > 2.5 || h.toDouble() / w > 2.5) {
                                inflate.findViewById<XImageView>(R.id.pre_pv).scaleToFitViewMax(0, 0, true, 300)
                            } else {
                                inflate.findViewById<XImageView>(R.id.pre_pv).scaleToFitViewMin(0, 0, true, 300)
                            }
                        }, 200)
                    }
                })

                inflate.findViewById<ImageView>(R.id.stat_sys_change_screen).hide()
                inflate.findViewById<ImageView>(R.id.video_ic).show()
                // initPlayer must run before startPlay, because startPlay only flips playWhenReady
                // on the player that initPlayer creates.
                inflate.findViewById<ImageView>(R.id.video_ic).setOnClickListener {
                    initPlayer()
                    startPlay()
                }
            } else {
                inflate.findViewById<ImageView>(R.id.video_ic).hide()
                // Non-video media gets no play icon and loads the URL returned by
                // FormatUtil.addImgUrlOriginal.
                inflate.findViewById<XImageView>(R.id.pre_pv).displayLongMap(FormatUtil.addImgUrlOriginal(media.url).toSafe())
            }

            // A tap on the preview closes the hosting activity.
            inflate.findViewById<XImageView>(R.id.pre_pv).setOnClickListener {
                activity?.finish()
            }
            return inflate
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.let {
            it.release()
            player = null
        }
    }

    /**
     * Builds nothing if data or its url is null. Each call releases any earlier player first, so
     * repeated taps keep one player at a time.
     */
    private fun initPlayer() = data?.url?.let {

        // Uses 8000 ms connect and read timeouts and allows cross-protocol redirects.
        val dataSourceFactory = DefaultHttpDataSourceFactory("spx.demo", null, 8000, 8000, true)
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        player?.release()
        player = ExoPlayerFactory.newSimpleInstance(activity, DefaultRenderersFactory(activity), trackSelector)
        inflate.findViewById<PlayerView>(R.id.pl_view).setVisibility(View.VISIBLE)
        inflate.findViewById<PlayerView>(R.id.pl_view).setPlayer(player)

        player?.addListener(listener)
        // Repeat-all keeps replaying the single source.
        player?.repeatMode = Player.REPEAT_MODE_ALL
        // Prepared paused; playback starts only when startPlay sets playWhenReady.
        player?.playWhenReady = false

        val hlsMediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(data?.url))
        player?.prepare(hlsMediaSource)
    }

    /**
     * Does nothing when url is null, which matches initPlayer having created no player.
     */
    private fun startPlay() {
        data!!.url?.let {
            player?.playWhenReady = true
        }
    }

    /**
     * Runs when the page's visibility hint changes. Leaving a page that has a live player releases
     * the player and restores the cover as onCreateView built it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            /**
             * 非当前视频界面时，释放播放器并恢复封面
             */
            if (player != null) {
                player?.release()
                player = null

                inflate.findViewById<PlayerView>(R.id.pl_view).hide()
                val pvHead = inflate.findViewById<XImageView>(R.id.pre_pv)
                val requestOptions = RequestOptions().frame(100).fitCenter()
                // Reloads the cover frame, because the cover shown before playback was hidden by
                // the listener on STATE_READY.
                Glide.with(pvHead.context).asBitmap().apply(requestOptions).load(data!!.url).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(r: Bitmap, transition: Transition<in Bitmap>?) {
                        val w = r.width.toSafe()
                        val h = r.height.toSafe()
                        if(w == 0 || h == 0) {
                            return
                        }
                        inflate.findViewById<XImageView>(R.id.pre_pv).setImage(r)
                        Handler().postDelayed(Runnable { //在横图，或者长图时，会自定义充满长度
                            if (w.toDouble() / h > 2.5 || h.toDouble() / w > 2.5) {
                                inflate.findViewById<XImageView>(R.id.pre_pv).scaleToFitViewMax(0, 0, true, 300)
                            } else {
                                inflate.findViewById<XImageView>(R.id.pre_pv).scaleToFitViewMin(0, 0, true, 300)
                            }
                        }, 200)
                    }
                })
                // Shows the cover and play icon right away, without waiting for the frame to load,
                // so another tap can start a fresh player.
                inflate.findViewById<XImageView>(R.id.pre_pv).show()
                inflate.findViewById<ImageView>(R.id.video_ic).show()
            }
        }
        mVisible = isVisibleToUser
    }

}
