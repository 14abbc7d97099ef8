/*
 * Shows the same bottom-anchored, full-width dialog as RelationSolutionFrgDialog, but hosts a
 * RelationVersionFrg. showRelation stores the version list, order number and optional customer id
 * in the arguments. onCreateView reads them back and passes them to
 * RelationVersionFrg.newInstance, which packs them again for the child. onStart restyles the
 * window, and a tap on relation_root dismisses it.
 */
package com.melrador.simba.fragment.plan

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.melrador.commonlib.ex.showSafeX
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.SolutionInfo

/**
 * ***************************************
 *
 *      历史版本方案
 *
 * ***************************************
 */
class RelationVersionFrgDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        // The dialog is styled in onStart, once its window exists. A transparent background and
        // MATCH_PARENT by WRAP_CONTENT at BOTTOM make it sit as a bottom sheet, and reassigning
        // attributes applies the change.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params: android.view.WindowManager.LayoutParams = it.attributes
            params.gravity = android.view.Gravity.BOTTOM
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = View.inflate(activity, R.layout.dialog_relation, null)
        val backView = root.findViewById<TextView>(R.id.from_name)
        backView.text = "历史版本方案"
        // The listener covers the whole root layout, so taps not consumed by a child view close
        // the dialog.
        root.findViewById<RelativeLayout>(R.id.relation_root).setOnClickListener {
            dismiss()
        }
        val historyVersionList = arguments?.getParcelableArrayList<SolutionInfo?>("historyVersionList")
        // getLong falls back to 0, so a missing id reaches the child as 0 rather than null. This
        // value is null only when the arguments themselves are absent.
        val customerUserUserId = arguments?.getLong("customerUserUserId", 0)
        val orderNo = arguments?.getString("orderNo")
        // The child is added only on first creation, so a restored dialog does not get a duplicate
        // list fragment.
        if (savedInstanceState == null) childFragmentManager.beginTransaction()
                .add(R.id.relation_frg, RelationVersionFrg.newInstance(historyVersionList, orderNo, customerUserUserId)).commit()
        return root
    }

    companion object {

        /**
         * A null historyVersionList is stored as-is. It reads back as null, and
         * RelationVersionFrg.loadDate then shows its empty state.
         */
        fun showRelation(fragmentManager: FragmentManager, historyVersionList: ArrayList<SolutionInfo>?, orderNo: String?, customerUserUserId: Long?) {
            val relationVersionFrgDialog = RelationVersionFrgDialog()
            val args = Bundle()
            args.putParcelableArrayList("historyVersionList", historyVersionList)
            args.putString("orderNo", orderNo)
            customerUserUserId?.let {
                args.putLong("customerUserUserId", it)
            }
            relationVersionFrgDialog.arguments = args
            relationVersionFrgDialog.showSafeX(fragmentManager)
        }
    }
}
