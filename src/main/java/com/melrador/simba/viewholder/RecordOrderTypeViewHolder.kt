/*
 * Binds a CategoryTreeItem to a category-tree row. It shows the item's name. A selected item gets
 * a visible icon and bold dark text, and an unselected one gets plain grey text with no icon. The
 * whole row is then registered for the adapter's click callback.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.CategoryTreeItem
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_category_tree.view.*

@LayoutID(layoutId = R.layout.item_category_tree)
class RecordOrderTypeViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<CategoryTreeItem>(values, containerView) {
    override fun bindData(data: CategoryTreeItem, payloads: List<Any>) {
       containerView.category_name.text = data.name.toSafe()
        // Both branches set bold, colour and icon explicitly, so a recycled row never keeps the
        // styling of the item bound before it.
        if (data.isSelect){
            containerView.select_icon.show()
            containerView.category_name.paint.isFakeBoldText=true
            containerView.category_name.setTextColor(containerView.resources.getColor(R.color._222222))
        }else{
            containerView.category_name.paint.isFakeBoldText=false
            containerView.category_name.setTextColor(containerView.resources.getColor(R.color._999999))
            containerView.select_icon.hide()
        }

        addOnClickListener(containerView)
    }
}
