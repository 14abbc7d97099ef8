/*
 * Binds an organisation row whose look and tap handling depend on selectAble. A selectable row
 * gets an accent-coloured name and a visible arrow, and inner_position_ll is registered with the
 * holder's click listener. Any other row gets grey text and a hidden arrow. Its inner_position_ll
 * gets a local listener that only reports the click to SensorsDataAutoTrackHelper. The name is set
 * through toSafe in both cases.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.InnerPositionResponse
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_inner_position)
class InnerOrganizationalPositionViewHolder(values: MutableMap<String, Any>, containerView: View) :
    MoreViewHolder<InnerPositionResponse.Org>(values, containerView) {
    override fun bindData(data: InnerPositionResponse.Org, payloads: List<Any>) {
        if (data.selectAble) {
            containerView.findViewById<TextView>(R.id.position_name)
                .setTextColor(containerView.context.resources.getColor(com.melrador.R.color.colorAccent))
            containerView.findViewById<ImageView>(R.id.arrow_img).show()
            addOnClickListener(containerView.findViewById(R.id.inner_position_ll))
        } else {
            // A row that cannot be selected still takes the tap, but the only effect is the
            // analytics record.
            containerView.findViewById<LinearLayout>(R.id.inner_position_ll)
                .setOnClickListener {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            containerView.findViewById<ImageView>(R.id.arrow_img).hide()
            containerView.findViewById<TextView>(R.id.position_name)
                .setTextColor(
                    containerView.context.resources.getColor(R.color.dk_color_666666)
                )
        }
        containerView.findViewById<TextView>(R.id.position_name).text = data.name.toSafe()
    }

}
