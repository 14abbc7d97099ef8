/*
 * Presents the order list as a full-width dialog anchored to the bottom of the screen, hosting a
 * ProjectFrg child built from the same arguments. It is subscribed to the event bus from view
 * creation until destruction and closes itself when an Order event arrives; tapping the root
 * layout also closes it. The remaining lifecycle overrides only report to the Sensors Data
 * tracker.
 */
package com.melrador.simba.fragment.calculator

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectProjectFrg : DialogFragment() {

    /**
     * The dialog's window exists by onStart, so its layout is adjusted here.
     */
    override fun onStart() {

        super.onStart()
        // 获得LayoutParams，设置属性，最后再setAttributes一下
        val window = dialog?.window
        // A transparent background leaves only the inflated layout's own drawing visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back makes the window apply the changed gravity and size.
        window?.attributes = params
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = View.inflate(activity, R.layout.dialog_project, null)
        // This is paired with the unregister in onDestroy, so the dialog stops receiving events
        // once it is destroyed.
        registerEventBus(this)
        view.findViewById<RelativeLayout>(R.id.relation_root).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

        })
        // The child receives the same list and selected order number that this dialog was given.
        childFragmentManager.beginTransaction().add(R.id.relation_frg, ProjectFrg.newInstance(arguments?.getParcelableArrayList("list"), arguments?.getString("selectOrderNum")))?.commit()
        return view
    }

    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Any Order posted on the bus closes the dialog, whichever order it is; the event's contents
     * are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancel(bean: OrderListResponse.Order) {
        dismiss()
    }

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

    companion object {
        /**
         * The list and number are stored in the arguments, and both the dialog and its child read
         * them back when they build their views.
         */
        fun showProject(fragmentManager: FragmentManager, list: List<OrderListResponse.Order>?, selectOrderNum: String = "") {
            val frg = SelectProjectFrg()
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", list?.let { ArrayList(it) })
            bundle.putString("selectOrderNum", selectOrderNum)
            frg.arguments = bundle
            frg.showSafeX(fragmentManager)
        }
    }
}
