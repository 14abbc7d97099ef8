/*
 * Handles the order the user picks in the order bottom dialog. It closes the dialog, then does one
 * of two things: for type 1 it shows and loads the history list for that order, and otherwise it
 * reveals the entry panel. Either way, it then enables the record-type selector, recolours the
 * centre line, stores the order on the fragment and writes the project name with the house info
 * and status.
 */
package com.melrador.simba.fragment

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import android.view.View
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.widget.NoScrollHorizontalScrollView

class RecordInfoSelectOrderAction(private val it: RecordInfoSelectProjectTask, private val frg: BottomDialog) : (OrderListResponse.Order) -> Unit {
    override fun invoke(data: OrderListResponse.Order) {
        it.fragment.apply {
            frg.dismiss()
            // A missing arguments bundle counts as type 0, so this branch runs only when type is
            // explicitly 1.
            if ((arguments?.getInt("type") ?: 0) == 1) {
                //展示历史记录列表和查询项
                mView.findViewById<FrameLayout>(R.id.record_list_frg).show()
                val histroyFrg = RecordHistoryFrg()
                val bundle = Bundle()
                bundle.putString("orderId", data.orderNum.toString())
                bundle.putInt("type", 1)
                histroyFrg.arguments = bundle
                //加载历史记录fragment
                childFragmentManager.beginTransaction().replace(R.id.record_list_frg, histroyFrg).commit()
            } else {
                //展示录入面板
                mView.findViewById<NoScrollHorizontalScrollView>(R.id.info_root).show()
            }
            mView.findViewById<TextView>(R.id.info_type).isEnabled = true
            mView.findViewById<View>(R.id.line_center).setBackgroundColor(resources.getColor(R.color._04c161))
            // The order is stored before the type dialog opens, so later steps such as saving can
            // read the selected order.
            order = data
            setFirstBlod(mView.findViewById<TextView>(R.id.project_name), data.projectName.toSafe() + "\n", data.houseInfo.toSafe() + " " + data.orderStatusName)
            mView.findViewById<TextView>(R.id.project_name).setTextColor(resources.getColor(R.color._181818))
            //默认录入时弹出填写类型的弹窗确认
            if ((arguments?.getInt("type") ?: 0) == 0) {
                showTypeDialog()
            }
        }

    }
}
