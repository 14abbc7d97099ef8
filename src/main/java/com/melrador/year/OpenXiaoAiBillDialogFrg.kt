/*
 * Shows a full-width dialog at the top of the screen that offers to open the year bill. The close
 * button only dismisses it. The open button marks the message passed under "bean" as read and
 * hands it to IMDataBase.insertMessage, posts ReCount and RecentContactListRefresh, starts
 * XiaoAiYearBillActivity and dismisses. The window animation is set while the view is built, and
 * the size, gravity and transparent background are applied in onStart.
 */
package com.melrador.year

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.melrador.commonlib.ex.sendPost
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.SystemYearMsgType
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.ReCount
import com.melrador.simba.api.domain.RecentContactListRefresh
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class OpenXiaoAiBillDialogFrg : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = View.inflate(activity, R.layout.dialog_open_bill, null)

        rootView.findViewById<View>(R.id.open_bill_close).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        rootView.findViewById<View>(R.id.open_bill_bt).setOnClickListener {
            // A missing bundle or missing "bean" skips the database write, but the events and the
            // navigation still run on every click.
            val bean = arguments?.getSerializable("bean") as SystemYearMsgType?
            if (bean != null) {
                bean.readStatus = 1
                // The message is passed on with readStatus already set to 1, so the stored copy
                // carries the read state.
                IMDataBase.insertMessage(bean as ChatBody)
            }
            sendPost(ReCount())
            sendPost(RecentContactListRefresh())
            startActivity(Intent(activity, XiaoAiYearBillActivity::class.java))
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // DialogFragment has already created the dialog before onCreateView, so its window exists
        // here and takes the animation style.
        dialog?.window?.attributes?.windowAnimations = R.style.dialog_animtion_style
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // This is applied in onStart because super.onStart shows the dialog window. The
        // transparent drawable drops the default dialog background so only the layout's own
        // drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params = window?.attributes
        // TOP gravity with MATCH_PARENT width and WRAP_CONTENT height gives a strip across the top
        // edge, as tall as its content.
        params?.gravity = Gravity.TOP
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    /**
     * These last overrides only report hidden, resume, view-created and visibility changes to the
     * SensorsData tracker.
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
