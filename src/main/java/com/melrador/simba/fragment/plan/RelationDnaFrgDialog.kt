/*
 * Shows a bottom-anchored dialog that hosts a RelationDNAFrg for one order. showRelation puts the
 * order number in the arguments and shows the dialog. onCreateView inflates the frame, sets its
 * title and adds the child fragment into relation_frg, and onStart sizes and places the window.
 */
package com.melrador.simba.fragment.plan

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R

class RelationDnaFrgDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        // Window settings are applied in onStart because the dialog window exists by then; the
        // transparent drawable replaces the window's default background.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val wlp = dialog?.window?.attributes
        wlp?.gravity = Gravity.BOTTOM
        //这下面这两个参数这样设置，宽是宽的充满，高度自适应  有其它需求自己设置
        wlp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = wlp
    }

    companion object {
        fun showRelation(fragmentManager: FragmentManager, orderNum: String) {
            val dialog = RelationDnaFrgDialog()
            val bundle = Bundle()
            bundle.putString("orderNum", orderNum)
            dialog.arguments = bundle
            dialog.showSafeX(fragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(activity, R.layout.dialog_relation, null)
        view.findViewById<TextView>(R.id.from_name).text = "关联DNA"
        // A click on relation_root closes the dialog.
        view.findViewById<View>(R.id.relation_root).setOnClickListener {
            dismiss()
        }

        // After recreation savedInstanceState is non-null and the child fragment manager restores
        // the existing RelationDNAFrg, so adding it only on first creation avoids a second copy in
        // relation_frg.
        if (savedInstanceState == null) arguments?.getString("orderNum").toSafe().let {
            childFragmentManager.beginTransaction().add(R.id.relation_frg, RelationDNAFrg.newInstance(it)).commit()
        }

        return view
    }


}
