/*
 * Binds one delivery record into a list row. It registers three connect buttons for clicks and
 * fills the title, subtitle, description and room-size text. It then picks one thumbnail for the
 * image view, checking in order for no media at all, then the first image, then the first video.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.PlanDeliveryOfficerResponse
import com.melrador.simba.ex.setUrl
import com.melrador.simba.ex.setVideoUrl
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_delivery_officer)
class DeliveryOfficerViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<PlanDeliveryOfficerResponse.DeliveryDetail>(values, containerView) {
    override fun bindData(data: PlanDeliveryOfficerResponse.DeliveryDetail, payloads: MutableList<Any>) {
        containerView.findViewById<TextView>(R.id.connect_img).addOnClickListener()
        containerView.findViewById<TextView>(R.id.connect_dna).addOnClickListener()
        containerView.findViewById<TextView>(R.id.connect_plan).addOnClickListener()
        // The title reads as customer, a bar, then building and zone separated by a space.
        containerView.findViewById<TextView>(R.id.delivery_title).text = "${data.customerName.toSafe()} | ${data.buildingName.toSafe()} ${data.zoneName.toSafe()}"
        containerView.findViewById<TextView>(R.id.delivery_sub_title).text = data.title.toSafe()
        containerView.findViewById<TextView>(R.id.delivery_desc).text = data.description.toSafe().trim()
        // With layoutName "2B1L" and area 89, the row reads "2B1L 89 m²".
        containerView.findViewById<TextView>(R.id.room_size).text = "${data.layoutName.toSafe()} ${data.area.toSafe()} m²"
        // When both lists are null or empty, an empty URL is set and the method returns. The
        // index-0 lookups below therefore run only when at least one list has an item.
        if (data.imgs.isNullOrEmpty() && data.videos.isNullOrEmpty()) {
            containerView.findViewById<NiceImageView>(R.id.delivery_img).setUrl("")
            return
        }
        // Images win over videos. Only the first image is used, with a fixed suffix appended to
        // its URL. Reaching the else branch means imgs is empty, so videos must be non-empty.
        if (data.imgs.isNullOrEmpty().not()) {
            containerView.findViewById<NiceImageView>(R.id.delivery_img).setUrl(data.imgs?.get(0)?.url.toSafe() + "!L-SMALL")
        } else {
            containerView.findViewById<NiceImageView>(R.id.delivery_img).setVideoUrl(data.videos?.get(0)?.url.toSafe())
        }

    }
}
