/*
 * Binds one assignable entry from a query list response and shows its name, groups and phone. It
 * registers only the assign button for the holder's click handling.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.QueryXiaoAiListResponse
import com.melrador.simba.utils.FormatUtil
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 * 简述:分配小艾
 */
@LayoutID(layoutId = R.layout.item_xiaoai_assign)
class XiaoAiAssignViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<QueryXiaoAiListResponse>(values, containerView) {
    override fun bindData(data: QueryXiaoAiListResponse, payloads: List<Any>) {

        containerView.findViewById<TextView>(R.id.xiaoai_name).text = data.betaName.toSafe()
        // A null or empty group list shows an empty string without calling FormatUtil. Otherwise
        // listToString receives the list with a comma separator.
        containerView.findViewById<TextView>(R.id.xiaoai_group).text = if (data.groupNameList.isNullOrEmpty()) "" else FormatUtil.listToString(data.groupNameList, ",")
        containerView.findViewById<TextView>(R.id.xiaoai_phone).text = data.betaMobile.toSafe()
        // Only this button, not the whole row, is registered for clicks.
        containerView.findViewById<TextView>(R.id.xiaoai_assign).apply {
            addOnClickListener(this)
        }
    }

}
