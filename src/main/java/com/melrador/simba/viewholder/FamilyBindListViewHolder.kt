/*
 * Binds one FamilyInfo record into a family list row showing an avatar, remark name, relation tag
 * and sex icon. Five child views are then registered for clicks, each separately. This lets the
 * row react to taps on the avatar, the two texts, the sex icon or the trailing icon view.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.greendao.FamilyInfo
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_family_bind_list)
class FamilyBindListViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<FamilyInfo>(values, containerView) {

    override fun bindData(data: FamilyInfo, payloads: MutableList<Any>) {
        // The avatar URL is passed to setUrl together with the default avatar resource.
        containerView.findViewById<NiceImageView>(R.id.iv_header).setUrl(data.avatar, R.mipmap.avatar_default)
        // A displayName that isNull reports as null shows blank; otherwise its toSafe form is
        // shown.
        containerView.findViewById<TextView>(R.id.tv_remark).text = if(data.displayName.isNull()) "" else data.displayName.toSafe()
        // familyTagName is set directly, without toSafe.
        containerView.findViewById<TextView>(R.id.tv_relation).text = data.familyTagName

        // A sex of 1 shows the man icon and 2 shows the women icon. Any other value, such as 0,
        // hides the icon. The show calls undo a hide left by an earlier item in a reused row.
        when (data.sex) {
            1 -> {
                containerView.findViewById<ImageView>(R.id.user_sex).setImageResource(R.mipmap.icon_sex_man)
                containerView.findViewById<ImageView>(R.id.user_sex).show()
            }
            2 -> {
                containerView.findViewById<ImageView>(R.id.user_sex).setImageResource(R.mipmap.icon_sex_women)
                containerView.findViewById<ImageView>(R.id.user_sex).show()
            }
            else -> {
                containerView.findViewById<ImageView>(R.id.user_sex).hide()
            }
        }
        containerView.findViewById<NiceImageView>(R.id.iv_header).addOnClickListener()
        containerView.findViewById<TextView>(R.id.tv_remark).addOnClickListener()
        containerView.findViewById<ImageView>(R.id.user_sex).addOnClickListener()
        containerView.findViewById<IconicsImageView>(R.id.sim_fanhui).addOnClickListener()
        containerView.findViewById<TextView>(R.id.tv_relation).addOnClickListener()
    }
}
