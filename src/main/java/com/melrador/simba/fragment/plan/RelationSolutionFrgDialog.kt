/*
 * Shows a full-width dialog pinned to the bottom of the screen that hosts a RelationSolutionFrg
 * for one order. showRelation stores the order number in the arguments under "orderNum" and shows
 * the dialog. onCreateView reads that number back and adds the child fragment into relation_frg.
 * onStart then restyles the window, and a tap on relation_root closes the dialog.
 */
package com.melrador.simba.fragment.plan

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R

/**
 * ***************************************
 *
 *      关联签约方案
 *
 * ***************************************
 */
class RelationSolutionFrgDialog : DialogFragment() {

    /**
     * The window is styled here rather than in onCreateView, because by onStart the dialog's
     * window exists. A transparent background lets the layout draw its own shape, and MATCH_PARENT
     * width with WRAP_CONTENT height at BOTTOM makes the dialog sit like a bottom sheet.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params: WindowManager.LayoutParams = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Assigning attributes back is what pushes the edited params to the window. Editing
            // the copy alone changes nothing on screen.
            it.attributes = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with no parent, so the passed inflater and container go unused.
        val root = View.inflate(activity, R.layout.dialog_relation, null)
        val backView = root.findViewById<TextView>(R.id.from_name)
        backView.text = "关联签约方案"
        // The listener is on the root layout, so any tap that no child view consumes closes the
        // dialog.
        root.findViewById<RelativeLayout>(R.id.relation_root).setOnClickListener {
            dismiss()
        }
        val orderNo = arguments?.getString("orderNum").toSafe()
        // The child is added only on first creation. After a state restore the child fragment
        // manager brings back the existing child, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.relation_frg, RelationSolutionFrg.newInstance(orderNo)).commit()
        }
        return root
    }

    companion object {

        /**
         * The "orderNum" key must match the key read in onCreateView.
         */
        fun showRelation(fragmentManager: FragmentManager, orderNum: String) {
            val relationFrgDialog = RelationSolutionFrgDialog()
            val args = Bundle()
            args.putString("orderNum", orderNum)
            relationFrgDialog.arguments = args
            relationFrgDialog.showSafeX(fragmentManager)
        }
    }
}
