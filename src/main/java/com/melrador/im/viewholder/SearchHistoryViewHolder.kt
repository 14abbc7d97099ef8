/*
 * Binds the whole search history as one row of tags in a flow layout. Each bind installs a new
 * TagAdapter over the list. Every tag's view is inflated separately and shows the record's text. A
 * tap passes that record to the itemClick function stored in the shared map.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.view.tag_layout.FlowLayout
import com.melrador.commonlib.view.tag_layout.TagAdapter
import com.melrador.commonlib.view.tag_layout.TagFlowLayout
import com.melrador.saasapp.R
import com.melrador.simba.greendao.SearchHistory
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_history)
class SearchHistoryViewHolder(val mp: MutableMap<String, Any>, v: View) :
    MoreViewHolder<SearchHistoryList>(mp, v) {

    override fun bindData(data: SearchHistoryList, payloads: List<Any>) {
        val mSearchHistoryTag = containerView.findViewById<TagFlowLayout>(R.id.search_tag)
        // A new adapter is created on each bind, so the tags always reflect the current list.
        mSearchHistoryTag.adapter = object : TagAdapter<SearchHistory>(data.list) {
            override fun getView(parent: FlowLayout?, position: Int, history: SearchHistory?): View {
                //返回标签视图
                val inflate = View.inflate(containerView.context, R.layout.item_search_text, null)
                val tv = inflate.findViewById<TextView>(R.id.search_tv)
                // A null history or null text goes through toSafe before it is set on the tag.
                tv.text = history?.text.toSafe()
                val clickTv = inflate.findViewById<TextView>(R.id.search_tv)
                clickTv.setOnClickListener {
                    // When history is null the click does nothing. Otherwise the tapped record is
                    // handed to the caller's callback.
                    history?.apply {
                        (mp["itemClick"] as ((SearchHistory) -> Unit)).invoke(this)
                    }
                }
                // The view is inflated with a null parent, so the flow layout supplies its own
                // layout params when it adds the tag.
                return inflate
            }

        }
    }

}
