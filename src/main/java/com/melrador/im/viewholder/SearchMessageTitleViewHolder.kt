/*
 * Fills the title row above one person's message results with a header picture and a caption
 * naming whose records follow.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.widget.InnerUserHeader
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_message_title)
class SearchMessageTitleViewHolder(mp: Map<String, Any>, v: View) : MoreViewHolder<SearchMessageTitle>(mp, v) {

    override fun bindData(data: SearchMessageTitle, payloads: List<Any>) {

        // A null header draws the header from the name instead. Any non-null value, even a blank
        // one, goes to setUrl.
        if (data.header == null){
            containerView.findViewById<InnerUserHeader>(R.id.message_title_header).setUserName(data.name.toSafe())
        }else{
            containerView.findViewById<InnerUserHeader>(R.id.message_title_header).setUrl(data.header)
        }
        // Wraps the name in curly quotes and appends a fixed suffix.
        containerView.findViewById<TextView>(R.id.search_message_title).text ="\u201c"+data.name.toSafe()+"\u201d"+"的记录"

    }
}
