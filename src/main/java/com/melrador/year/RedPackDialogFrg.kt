/*
 * Shows a full-screen red-pack dialog that plays the packaged red_pack.mp3 once through its own
 * ExoPlayer. The player is built and started in onCreateView and stopped and released in
 * onDestroy. When the host is XiaoAiYearBillActivity, both ways of closing restart the activity's
 * player, but only if its isPlaying flag is set. These are the dismiss() override and the onCancel
 * path. The remaining overrides forward lifecycle callbacks to the SensorsData tracker.
 */
package com.melrador.year

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.melrador.commonlib.CommonLibInit
import com.melrador.saasapp.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class RedPackDialogFrg : DialogFragment() {
    
    /**
     * It stays null if the view is never created, which is why every use goes through a safe call.
     */
    var player: SimpleExoPlayer? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = View.inflate(activity, R.layout.dialog_red_pack, null)
        rootView.findViewById<View>(R.id.red_pack_close).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        dialog?.window?.attributes?.windowAnimations = R.style.dialog_animtion_style
        val loadControl = DefaultLoadControl()
        CommonLibInit.application.assets
        // The player is built from the fragment's activity with default renderers, a default track
        // selector and the load control above.
        player = ExoPlayerFactory.newSimpleInstance(
            activity,
            DefaultRenderersFactory(activity),
            DefaultTrackSelector(),
            loadControl
        )
        player?.prepare(
            ExtractorMediaSource.Factory(DefaultDataSourceFactory(activity, "spx")).createMediaSource(
            Uri.parse("file:///android_asset/red_pack.mp3")))
        // With playWhenReady set to true, playback begins as soon as preparation finishes, so no
        // separate start call is needed.
        player?.setPlayWhenReady(true)
        return rootView
    }

    override fun dismiss() {
        // Resume the activity's background music if it was playing
        if (activity is XiaoAiYearBillActivity) {
            // The explicit cast is needed because activity is a platform getter, so Kotlin cannot
            // smart-cast it after the is-check.
            val act = activity as XiaoAiYearBillActivity
            if (act.isPlaying) {
                act.player?.start()
            }
        }
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Back key and outside touches cancel the dialog without calling dismiss()
        if (activity is XiaoAiYearBillActivity) {
            val act = activity as XiaoAiYearBillActivity
            if (act.isPlaying) {
                act.player?.start()
            }
        }
        super.onCancel(dialog)
    }

    override fun onDestroy() {
        // Release frees the player's decoders and threads, and the instance must not be used after
        // it.
        player?.stop()
        player?.release()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params = window?.attributes
        // Both dimensions are MATCH_PARENT, so the transparent window covers the whole screen
        // instead of wrapping its content.
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
    }

    /**
     * This and the overrides below only report lifecycle changes to the SensorsData tracker.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
