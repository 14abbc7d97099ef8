/*
 * Picks the layout and view holder for each TypeItemValue row from its inputType, so one list can
 * mix several row kinds.
 */
package com.melrador.simba.fragment

import com.melrador.saasapp.R
import com.melrador.simba.bean.TypeItemValue
import com.melrador.simba.viewholder.RecordDesignViewHolder
import com.melrador.simba.viewholder.RecordInputBigViewHolder
import com.melrador.simba.viewholder.RecordInputViewHolder
import com.melrador.simba.viewholder.RecordTimeViewHolder
import com.melrador.simba.viewholder.RecordTimeZoneViewHolder
import com.werb.library.link.MultiLink
import com.werb.library.link.RegisterItem

/**
 * 按录入类型选择记录条目的布局
 */

class RecordInfoItemLink : MultiLink<TypeItemValue>() {

    /**
     * inputType values 2 to 6 each get their own layout. Type 3 and any other value, such as 0, 1
     * or an unknown code, share the plain input layout with RecordInputViewHolder.
     */
    override fun link(data: TypeItemValue): RegisterItem {
        return when (data.inputType) {
            2 -> {
                RegisterItem(R.layout.item_record_design_type, RecordDesignViewHolder::class.java)
            }
            3 -> {
                RegisterItem(R.layout.item_record_input_type, RecordInputViewHolder::class.java)
            }
            4 -> {
                RegisterItem(R.layout.item_record_time_type, RecordTimeViewHolder::class.java)
            }
            5 -> {
                RegisterItem(R.layout.item_record_time_zone_type, RecordTimeZoneViewHolder::class.java)
            }
            6 -> {
                RegisterItem(R.layout.item_record_input_big_type, RecordInputBigViewHolder::class.java)
            }
            else -> {
                RegisterItem(R.layout.item_record_input_type, RecordInputViewHolder::class.java)
            }
        }
    }

}
