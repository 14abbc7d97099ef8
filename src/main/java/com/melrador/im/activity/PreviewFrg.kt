/*
 * Shows one full-screen preview page for an image or a video, built from the PreviewData and check
 * flag that getInstance packs into the arguments. onCreateView reads those arguments, loads the
 * url into pre_pv and wires the check box, download, save sheet and tap-to-go-back handlers. For a
 * video, tapping the play icon builds an ExoPlayer on pl_view and starts it, and the player
 * listener hides the placeholder and icon once playback is ready. The player is released and set
 * to null in onDestroy and whenever the page stops being user-visible. Touches on pl_view run a
 * drag gesture: moveView translates, shrinks and fades while dragging, and on release the page
 * either goes back or animates to where the finger went down.
 */
package com.melrador.im.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.displayLongMap
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.utils.DownloadUtil
import com.melrador.simba.widget.photoView.XImageView
import com.nineoldandroids.animation.ValueAnimator
import com.nineoldandroids.view.ViewHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.fragment_preview.view.*
import me.leefeng.promptlibrary.PromptButton
import me.leefeng.promptlibrary.PromptButtonListener
import me.leefeng.promptlibrary.PromptDialog
import kotlin.math.abs

class PreviewFrg : BaseFragment(), View.OnClickListener {


    /**
     * Filled from the "data" argument in onCreateView. When it is null, onCreateView finishes the
     * activity and returns before inflating, and the listeners below read it with !!.
     */
    private var data: PreviewData? = null
    /**
     * Raw screen coordinates of the last ACTION_DOWN. moveView offsets the view relative to them,
     * and resetReviewState animates back to them and then zeroes both.
     */
    var mDownX = 0f
    var mDownY = 0f
    /**
     * Screen height in pixels, read in onCreateView. It scales the drag shrink and background
     * fade, and sets the one-third threshold for closing.
     */
    var screenHeight = 0
    /**
     * Mirrors setUserVisibleHint. The image-load callbacks only dismiss the loading indicator
     * while this is true.
     */
    var isVisibleToUser = false
    private var mVisible = false//记录前一次的状态

    /**
     * The view that drag gestures translate and scale. setCurrentShowView also makes this fragment
     * its click listener.
     */
    private var currentShowView: View? = null

    /**
     * Takes no action besides passing the click to the analytics helper.
     */
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Null until the play icon is tapped. It is released and set back to null in onDestroy and
     * when the page becomes invisible.
     */
    var player: SimpleExoPlayer? = null

    /**
     * Root of the inflated layout. The player code and the listener reach pl_view, pre_pv and
     * video_ic through it.
     */
    lateinit var inflate: View

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        screenHeight = ScreenUtils.getScreenHeight()
        // as? yields null for a missing or wrongly typed argument, which leads to the finish
        // below.
        data = arguments?.getSerializable("data") as? PreviewData
        if (data == null) {
            activity?.finish()
            return null
        }
        inflate = View.inflate(activity, R.layout.fragment_preview, null).apply {
            // The isCheck argument defaults to false. When true, the check box is shown and starts
            // from data.isCheck.
            if (arguments?.getBoolean("isCheck", false)!!) {
                show(cv_check)
                data?.also {
                    cv_check?.isChecked = it.isCheck
                }
                cv_check?.setOnClickListener {
                    // Each tap flips data.isCheck, copies it to the box and passes the changed
                    // data object to sendPost.
                    data?.isCheck = !(data?.isCheck)!!
                    cv_check?.isChecked = data?.isCheck!!
                    data?.also { sendPost(it) }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            } else {
                hide(cv_check)
            }

            download_image.setOnClickListener {
                downLoad(data!!)

                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
            // Videos still load their url into pre_pv first. It stays visible until the player
            // listener sees STATE_READY.
            if (data?.isvideo!!) {

                pre_pv.displayLongMap(data?.url.toSafe()) {
                    if (isVisibleToUser) {
                        dismissLoading()
                    }
                }
                show(pre_pv)
                stat_sys_change_screen.setOnClickListener {

                    // Portrait switches to landscape. Landscape or any other reported orientation
                    // switches to portrait.
                    if (this@PreviewFrg.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }

                show(video_ic)
                // Any earlier player is released before a new one is built. This matters because
                // STATE_ENDED shows the icon again, so a replay tap must not leave the old player
                // alive.
                video_ic.setOnClickListener {
                    player?.release()
                    initPlayer()
                    startPlay()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }



                rl_root.setOnLongClickListener {
                    showMenuPopup()
                }


                // pre_pv is the first drag target. The pl_view touch listener switches the target
                // to pl_view on its first touch event.
                setCurrentShowView(pre_pv)
                pl_view.setOnTouchListener { v, event ->
                    setCurrentShowView(pl_view)
                    viewTouchEvent(v, event)
                }
            } else {
                setCurrentShowView(pre_pv)
                hide(video_ic)
                show(pre_pv)
                pre_pv.displayLongMap(data?.url.toSafe()) {
                    if (isVisibleToUser) {
                        dismissLoading()
                    }
                }

            }
            // In both branches, a long press opens the save sheet and a single tap leaves the
            // page.
            pre_pv.setOnLongClickListener {
                showMenuPopup()
            }

            pre_pv.setOnClickListener {
                activity?.onBackPressed()
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }

        }
        return inflate
    }


    /**
     * Does nothing when the url is null or the fragment has no context. isvideo tells DownloadUtil
     * which kind of file it is.
     */
    fun downLoad(data: PreviewData) {
        data.url?.also { url: String ->
            context?.also {
                DownloadUtil.downloadFile(data.isvideo, url, it)
            }
        }
    }

    /**
     * Returns true so that the long-click listeners calling it consume the event.
     */
    private fun showMenuPopup(

    ): Boolean {
        val dialog = PromptDialog(activity)
        dialog.alertDefaultBuilder.sheetCellPad(0).round(8f)
        dialog.showAlertSheet("", true, PromptButton("取消", null).apply {
            setTextColor(Color.parseColor("#0076ff"))
        },
                PromptButton("保存到相册", onclickListener)
        );
        return true
    }

    /**
     * Handles the sheet's save button by downloading the current data.
     */
    private val onclickListener: PromptButtonListener = object : PromptButtonListener {
        override fun onClick(button: PromptButton) {
            downLoad(data!!)
        }
    };

    override fun onDestroy() {
        super.onDestroy()
        player?.apply {
            release()
            player = null
        }
    }


    /**
     * Returns early when there is no url. The HTTP source uses 8000 ms connect and read timeouts
     * and allows cross-protocol redirects. playWhenReady stays false, so prepare only buffers, and
     * startPlay then begins playback.
     */
    private fun initPlayer() {
        val vid = data?.url ?: return

        val dataSourceFactory = DefaultHttpDataSourceFactory("spx.demo", null, 8000, 8000, true)

        //创建BandwidthMeter
        val bandwidthMeter = DefaultBandwidthMeter()
        //创建TrackSelection
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        //创建TrackSelector
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        //创建SimpleExoPlayer
        player = ExoPlayerFactory.newSimpleInstance(
                activity,
                DefaultRenderersFactory(activity),
                trackSelector)
        // pl_view is shown only here, and hidden again in setUserVisibleHint.
        inflate.pl_view.visibility = View.VISIBLE
        inflate.pl_view.player = player
        player?.addListener(listener)
        player?.repeatMode = Player.REPEAT_MODE_OFF
        player?.playWhenReady = false
        val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(vid))
        player?.prepare(mediaSource)
    }

    /**
     * Only sets playWhenReady. It has effect only after initPlayer has created the player;
     * otherwise player is null and nothing happens.
     */
    fun startPlay() {
        if (data?.url == null) {
            return
        }
        player?.playWhenReady = true

    }

    @SuppressLint("NewApi")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser;
        // On leaving the page, playback stops, the player is released and its view hidden. The
        // play icon is shown again so playing can restart.
        if (!isVisibleToUser) {
            player?.apply {
                playWhenReady = false
                release()
                player = null
                hide(inflate.pl_view)

                inflate.video_ic?.also {
                    show(it)
                }

            }
        }
        mVisible = isVisibleToUser
    }

    /**
     * STATE_READY hides the placeholder and the play icon, STATE_ENDED shows the icon again, and
     * other states are ignored. The repeat mode is off, so ENDED is reached.
     */
    private val listener: Player.DefaultEventListener = object : Player.DefaultEventListener() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackstate: Int) {
            when (playbackstate) {
                Player.STATE_READY -> {
                    inflate.pre_pv?.apply {
                        visibility = View.GONE
                        inflate.video_ic.visibility = View.GONE
                    }
                }
                Player.STATE_ENDED -> {
                    inflate.pre_pv?.apply {
                        inflate.video_ic.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    /**
     * Example with screenHeight 2000 and a 500 px downward drag: percent = 1 - 500/2000 = 0.75,
     * and bgPercent = 1 - 500/1000 = 0.5, giving alpha 127. Upward drags (tranY <= 0) keep both at
     * 1 but are still translated.
     */
    private fun moveView(movingX: Float, movingY: Float) {
        var tranX = movingX - mDownX
        var tranY = movingY - mDownY

        var percent = 1f

        var bgPercent = 1f;
        if (tranY > 0) {
            percent -= abs(tranY) / screenHeight

            bgPercent -= abs(tranY) / (screenHeight / 2)

        }
        ViewHelper.setTranslationX(currentShowView, tranX)
        ViewHelper.setTranslationY(currentShowView, tranY)

        //缩小图片
        scaleView(percent)


        //背景颜色渐变
        getBlackAlpha(bgPercent)?.also { color: Int ->

            activity?.window?.decorView?.setBackgroundColor(
                    color
            )
        }
    }

    /**
     * Scale is clamped to 0.3..1. A 1600 px drag on a 2000 px screen gives 0.2, which is raised to
     * 0.3.
     */
    private fun scaleView(scale: Float) {
        var tempScale = scale
        if (tempScale < 0.3f) {
            tempScale = 0.3f
        } else if (tempScale > 1) {
            tempScale = 1f
        }
        ViewHelper.setScaleX(this.currentShowView, tempScale)
        ViewHelper.setScaleY(this.currentShowView, tempScale)
    }

    /**
     * The percent is clamped to 0..1 and mapped to a black alpha. A 1200 px drag on a 2000 px
     * screen gives bgPercent -0.2, which becomes 0, a fully transparent background.
     */
    private fun getBlackAlpha(percent: Float): Int {
        var p = percent

        if (p > 1) {
            p = 1f
        } else if (p < 0) {
            p = 0f
        }
        val bgAlpha = (255 * p).toInt()
        return Color.argb(bgAlpha, 0, 0, 0)
    }

    fun setCurrentShowView(currentShowView: View?) {
        this.currentShowView = currentShowView
        this.currentShowView?.setOnClickListener(this)
    }

    /**
     * Over 300 ms, animates the release point back to the down point along a straight line. The Y
     * axis drives the animation if it moved, otherwise X does, and if neither moved nothing runs.
     * The branch guards keep the divisors nonzero. Example: down (100,200), up (160,500), at value
     * 350: percent 0.5, x 130.
     */
    private fun resetReviewState(mUpX: Float, mUpY: Float) {

        if (mUpY != this.mDownY) {
            val valueAnimator = ValueAnimator.ofFloat(mUpY, this.mDownY)
            valueAnimator.duration = 300
            valueAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float

                val percent = (value - mDownY) / (mUpY - mDownY)

                val tempX = mDownX + (mUpX - mDownX) * percent

                moveView(tempX, value)

                if (value == mDownY) {
                    mDownX = 0f
                    mDownY = 0f
                }
            }
            valueAnimator.start()
        } else if (mUpX != this.mDownX) {
            val valueAnimator = ValueAnimator.ofFloat(mUpX, this.mDownX)
            valueAnimator.duration = 300

            valueAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float

                val percent = (value - mDownX) / (mUpX - mDownX)

                val tempY = mDownY + (mUpY - mDownY) * percent

                moveView(value, tempY)

                if (value == mDownX) {
                    mDownX = 0f
                    mDownY = 0f
                }
            }
            valueAnimator.start()
        }

    }

    //下滑拖动预览，松手时超过三分之一屏幕高度则返回，否则恢复原状
    private fun viewTouchEvent(v: View?, ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.rawX
                mDownY = ev.rawY
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val mUpX = ev.rawX
                val mUpY = ev.rawY


                //往下滑动超过三分之一屏幕高度之后就返回
                val offsetY = ev.rawY - mDownY
                // Integer division: with screenHeight 2000 the threshold is 666, so a release 700
                // px below the down point goes back.
                if (offsetY > screenHeight / 3) {
                    activity?.onBackPressed()

                    return true
                }
                resetReviewState(mUpX, mUpY)

                return false
            }

            // The view follows only after more than 50 px of downward travel. Returning true
            // consumes every move event, including those below the threshold.
            MotionEvent.ACTION_MOVE -> {
                val offsetY = ev.rawY - mDownY
                if (v is XImageView) {
                    val imageview = v as XImageView


                    //图片滚动到边缘（7 或 15）时才允许拖动
                    if ((imageview.scrollImage(0, 0) == 7 || imageview.scrollImage(0, 0) == 15) && offsetY > 50) {
                        moveView(ev.rawX, ev.rawY)
                    }
                } else if (offsetY > 50) {
                    moveView(ev.rawX, ev.rawY)
                }
                return true
            }
        }
        return false
    }

    companion object {


        /**
         * Packs the values under the "data" and "isCheck" keys that onCreateView reads back, with
         * isCheck defaulting to false.
         */
        fun getInstance(data: PreviewData, isCheck: Boolean = false): PreviewFrg {
            val frg = PreviewFrg()
            val bundle = Bundle()
            bundle.putSerializable("data", data)

            bundle.putBoolean("isCheck", isCheck)
            frg.arguments = bundle
            return frg
        }


    }
}
