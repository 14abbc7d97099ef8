/*
 * Bottom-anchored dialog fragment with an optional title, a close button and a container whose
 * content the host supplies. The host sets the onCreateView callback before the dialog is shown.
 * During view creation that callback receives the child fragment manager and the container id, so
 * it can add a fragment into bottom_root. onStart then makes the window transparent, full width
 * and dialogHeight tall at the bottom of the screen, and lifecycle events go to the Sensors Data
 * auto-track helper.
 */
package com.melrador.simba.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Create instances with getInstance, which puts the title into the arguments.
 */
class BottomDialog : DialogFragment() {

    /**
     * The default does nothing and leaves the container empty. The callback is read only in
     * onCreateView, so replacing it after the view exists has no effect until the view is
     * recreated.
     */
    var onCreateView: (FragmentManager, Int) -> Unit = { _, _ -> }

    companion object {
        fun getInstance(title: String) = BottomDialog().apply {
            val bundle = Bundle()
            bundle.putString("title", title)
            arguments = bundle
        }
    }

    /**
     * This window height is read only in onStart, so a new value takes effect when the dialog next
     * starts.
     */
    var dialogHeight = 332F.toPx()

    /**
     * It is applied to bottom_root in onCreateView, so it must be set before the view is created.
     */
    var defaultBg: Drawable = ColorDrawable(Color.WHITE)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            View.inflate(activity, R.layout.dialog_bottom, null)
        // A missing or empty title hides the whole bottom_title row; otherwise the text goes into
        // bottom_dialog_title.
        val isEmptyTitle = arguments?.getString("title").isNullOrEmpty()
        if (isEmptyTitle) {
            view.findViewById<View>(R.id.bottom_title).hide()
        } else {
            view.findViewById<TextView>(R.id.bottom_dialog_title).apply {
                text = arguments?.getString("title").toSafe()
            }
        }


        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<LinearLayout>(R.id.bottom_root).apply {
            background = defaultBg
            // The background is set first and the host callback runs afterwards, so content added
            // through childFragmentManager lands in a container that already has it.
            onCreateView(childFragmentManager, R.id.bottom_root)
        }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window

        // A transparent window background leaves only the layout's own backgrounds, such as
        // defaultBg, visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        val wlp = window?.attributes
        // Bottom gravity combined with MATCH_PARENT width pins the dialog across the bottom edge.
        wlp?.gravity = Gravity.BOTTOM

        wlp?.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp?.height = dialogHeight
        // The edited attributes take effect only once they are assigned back to the window.
        window?.attributes = wlp
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
