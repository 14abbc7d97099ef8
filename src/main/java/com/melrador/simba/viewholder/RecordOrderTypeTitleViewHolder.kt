/*
 * Renders a category title row. The name goes through toSafe, the selection marker gets show when
 * isTitleSelect is true and invisible otherwise, and the whole row is registered for clicks with
 * the parent adapter.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.invisible
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.CategoryTreeItem
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_category_title)
public class RecordOrderTypeTitleViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<CategoryTreeItem>(values, containerView) {
    override fun bindData(data: CategoryTreeItem, payloads: List<Any?>) {
        containerView.findViewById<TextView>(R.id.category_title).text = data.name.toSafe()
        // Every bind sets the marker in both cases, so a recycled row never keeps the previous
        // item's marker state.
        if (data.isTitleSelect) {
            containerView.findViewById<View>(R.id.category_title_select).show()
        } else {
            containerView.findViewById<View>(R.id.category_title_select).invisible()
        }

        addOnClickListener(containerView)
    }

}
