/*
 * Binds a BasicInfo to a search result row: the customer name and the mobile number each pass
 * through toSafe and fill two text views. The @LayoutID annotation ties the holder to
 * item_search_custom.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.BasicInfo
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_custom)
class SearchCustomViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<BasicInfo>(values, containerView) {
    override fun bindData(data: BasicInfo, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.search_name).text = data.customerName.toSafe()
        containerView.findViewById<TextView>(R.id.search_phone).text = data.mobile.toSafe()
    }

}
