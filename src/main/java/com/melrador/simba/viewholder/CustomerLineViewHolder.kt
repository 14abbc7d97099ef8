/*
 * Draws a divider row whose left inset comes from the shared values map rather than from the item,
 * which carries no data.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.LinearLayout
import com.melrador.saasapp.R
import com.melrador.sdk.android.core.utils.SizeUtils
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_customer_line.view.*

@LayoutID(layoutId = R.layout.item_customer_line)
class CustomerLineViewHolder(values: MutableMap<String, Any>,
                           containerView: View) :
        MoreViewHolder<CustomerLine>(values, containerView) {
    override fun bindData(data: CustomerLine, payloads: List<Any>) {
        // values["type"] must parse as a float, and a missing key skips the block. For example,
        // "16" becomes a left margin of dp2px(16f).
        values["type"]?.toString()?.toFloat()?.let { margin ->
            if (margin>0){
                val laParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)//这里的layout_height等 属性根据需要自定义
                laParams.setMargins(SizeUtils.dp2px(margin), 0, 0, 0)
                containerView.v_line.layoutParams = laParams
            }

        }
    }
}
