/*
 * Shows a category item's name in the title view and registers the whole row for clicks, so the
 * parent adapter's listener handles a tap anywhere on it.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.saasapp.R
import com.melrador.simba.bean.CategoryTreeItem
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_record_info)
public class RecordInfoViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<CategoryTreeItem>(values, containerView) {
    override fun bindData(data: CategoryTreeItem, payloads: List<Any?>) {
        containerView.findViewById<TextView>(R.id.title).text = data.name
        addOnClickListener(containerView)
    }

}
