/*
 * Binds one timeline entry to its row. The title is taken from the record's wrapped value, with a
 * string resource as fallback, and the whole row is registered for clicks.
 */
package com.melrador.simba.viewholder

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.bean.CategoryTreeItem
import com.melrador.simba.bean.TimeRecord
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 * 简述:时间线viewholder
 */
@LayoutID(layoutId = R.layout.item_timeline)
class TimeLineViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<TimeRecord>(values, containerView) {
    override fun bindData(data: TimeRecord, payloads: List<Any>) {

        // Only an order or a category tree item yields a title. An order joins project name and
        // house info with no separator, and any other value type gives null.
        val title = when(val value = data.value){
            is OrderListResponse.Order -> {
                value.projectName + value.houseInfo
            }
            is CategoryTreeItem -> {
                value.name
            }
            else ->{
                null
            }
        }

        // A null title falls back to data.name read as a string resource id, so for such records
        // that field must be a valid resource.
        containerView.findViewById<AppCompatTextView>(R.id.title).text = title?:containerView.resources.getString(data.name)

        addOnClickListener(containerView)
    }

}
