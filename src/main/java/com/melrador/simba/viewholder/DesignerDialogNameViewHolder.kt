/*
 * Shows one designer's name in a dialog list row; unlike the other DesignerPinYin holders, it sets
 * no pinyin header, selection icon or click registration.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.DesignerPinYin
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_dialog_designer_name)
class DesignerDialogNameViewHolder (values: Map<String, Any>, containerView: View) : MoreViewHolder<DesignerPinYin>(values, containerView) {
    override fun bindData(data: DesignerPinYin, payloads: MutableList<Any>) {

        // Only the nested user's designerName is read, and the pinyin fields are ignored.
        containerView.findViewById<TextView>(R.id.designer_name).text = data.user.designerName.toSafe()
    }
}
