/*
 * Binds one family-tag row: the tag's value always goes into tv_value, and when the shared values
 * map holds a FamilyInfo under "familyInfo", the row whose value equals that info's familyTagName
 * shows the check icon and accent text while every other row shows plain dark text. The row is
 * then registered with the holder's click listener.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.FamilyTagListResponse
import com.melrador.simba.greendao.FamilyInfo
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_family_tag_list)
class FamilyTagListViewHolder(values: MutableMap<String, Any>, containerView: View) :
    MoreViewHolder<FamilyTagListResponse>(values, containerView) {
    override fun bindData(data: FamilyTagListResponse, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.tv_value).text = data.value
        if (values["familyInfo"] is FamilyInfo) {
            var familyInfo = values["familyInfo"] as FamilyInfo
            if (data.value == familyInfo.familyTagName) {
                containerView.findViewById<ImageView>(R.id.iv_selected).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tv_value)
                    .setTextColor(Color.parseColor("#4480F3"))
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text sits in the same
                // place on selected and unselected rows.
                containerView.findViewById<ImageView>(R.id.iv_selected).visibility = View.INVISIBLE
                containerView.findViewById<TextView>(R.id.tv_value)
                    .setTextColor(Color.parseColor("#333333"))
            }
        }
        addOnClickListener(containerView)
    }
}
