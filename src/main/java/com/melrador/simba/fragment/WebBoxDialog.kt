/*
 * Shows a dialog at the bottom of the screen with three share actions in a four-column grid, and
 * passes the position of the tapped action to the caller's callback before it closes. showWebBox
 * opens the dialog, onCreateView builds the items and wires their clicks, and onStart then
 * stretches the window across the bottom.
 */
package com.melrador.simba.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.showSafeX
import com.melrador.saasapp.R
import com.melrador.simba.bean.InputType
import com.melrador.simba.viewholder.InputMessageTypeViewHolder
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

/**
 * Description: webview更多分享弹窗
 * The default action gives the no-argument constructor that the system uses to make the dialog again after a
 * rotation or a restored process; that dialog has no caller's action, so its taps only close it.
 */
class WebBoxDialog(val click: (Int) -> Unit = {}) : DialogFragment() {

    // The adapter is created with the dialog, and onCreateView fills it and attaches it to the
    // grid.
    val boxAdapter = MoreAdapter()

    companion object {
        fun showWebBox(context: AppCompatActivity, click: (Int) -> Unit) {
            WebBoxDialog(click).showSafeX(context.supportFragmentManager)
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params = dialog?.window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back to the window applies the bottom gravity, the full width
        // and the wrapped height.
        dialog?.window?.attributes = params
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = View.inflate(activity, R.layout.dialog_web_box, null)
        // Ids 0 to 2 are added in order, so each item's position equals its id; for example,
        // tapping the refresh item gives position 2.
        val boxSource = mutableListOf<InputType>()
        boxSource.add(InputType(0, R.string.wx, R.mipmap.wx_icon))
        boxSource.add(InputType(1, R.string.copyLink, R.mipmap.copy_link_icon))
        boxSource.add(InputType(2, R.string.refresh, R.mipmap.rerfesh_icon))
        view.findViewById<TextView>(R.id.dialog_web_cancel).setOnClickListener {
            dismiss()
        }

        val boxRv = view.findViewById<RecyclerView>(R.id.box_rv)
        // With four columns and three items, all the items fit in one row, leaving the fourth cell
        // empty.
        boxRv.layoutManager = GridLayoutManager(activity, 4)
        boxAdapter.apply {
            register(InputMessageTypeViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // The callback receives the adapter position, not the InputType id, and it
                    // runs before the dialog is dismissed.
                    click(position)
                    dismiss()
                }
            })
            attachTo(boxRv)
            loadData(boxSource)
        }
        return view
    }
}
