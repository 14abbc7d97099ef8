/*
 * Bottom-anchored dialog listing customer intention levels. A tap on a level closes the dialog and
 * hands that level to the caller's callback. Both the tap and the cancel button record a tracking
 * event. The list and callback arrive only through the constructor.
 */
package com.melrador.simba.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.IntentinLevelResponse.CustomerIntentionLevel
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.viewholder.IntentionSelectViewHolder
import com.melrador.simba.widget.SpacingDecoration
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

/**
 * Every parameter has a default, so Kotlin also generates the no-argument constructor that the
 * system uses when it recreates the fragment.
 */
class TagSelectDialog constructor(
    val list: ArrayList<CustomerIntentionLevel> = arrayListOf(),
    val onselect: ((CustomerIntentionLevel) -> Unit) = {}
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again by the system after a rotation or a restored process, the dialog no longer
        // has the caller's values and actions, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    // The dialog's window exists by onStart, so its background, gravity and size are set here
    // rather than in onCreateView.
    override fun onStart() {
        super.onStart()
        //设置背景透明
        val dialogWindow = dialog?.window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        val m = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(m)
        val p = dialogWindow?.attributes
        p?.gravity = Gravity.BOTTOM // 设置靠底部显示
        p?.width = WindowManager.LayoutParams.MATCH_PARENT
        p?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The edited attributes are assigned back to the window so the bottom, full-width,
        // wrap-height layout takes effect.
        dialogWindow?.attributes = p
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the dialog window supplies the container.
        val inflate = View.inflate(activity, R.layout.dialog_tag_select, null)
        val adapter = MoreAdapter()
        inflate.findViewById<RecyclerView>(R.id.tag_rv).layoutManager = LinearLayoutManager(activity)
        // A divider with a thickness of 1f run through toPx is drawn in the _ededed color between
        // rows.
        inflate.findViewById<RecyclerView>(R.id.tag_rv).addItemDecoration(
            SpacingDecoration(
                1f.toPx(),
                resources.getColor(
                    R.color._ededed
                )
            )
        )
        adapter.register(IntentionSelectViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(v: View, data: Int) {
                val item = adapter.list[data]
                if (item is CustomerIntentionLevel) {
                    // The dialog is dismissed before the callback runs, so the caller acts after
                    // the dialog has started closing.
                    dismiss()
                    onselect.invoke(item)
                }
                // This tracking call runs on every row tap, even when the row is not a
                // CustomerIntentionLevel.
                trackerClickEvent("客户意向", "修改客户意向", null, false, "订单详情页")
            }
        })
        adapter.attachTo(inflate.findViewById(R.id.tag_rv))
        // Shows exactly the constructor list, so an empty list gives an empty dialog with only the
        // cancel button working.
        adapter.loadData(list)
        inflate.findViewById<TextView>(R.id.tag_cancel).setOnClickListener {
            dismiss()
            trackerClickEvent("客户意向", "取消", null, false, "订单详情页")
        }
        return inflate
    }
}
