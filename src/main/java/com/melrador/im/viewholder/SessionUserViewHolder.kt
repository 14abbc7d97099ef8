/*
 * Binds one forward-target row from a SessionForwardBean and releases its avatar image when the
 * row is unbound. The avatar is drawn only on full binds, while the checkbox, title, subtitle and
 * click listener are refreshed on every bind. That split lets a selection change arrive as a
 * payload without reloading the image.
 */
package com.melrador.im.viewholder

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.widget.InnerUserHeader
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import com.zhihu.matisse.internal.ui.widget.CheckRadioView

@LayoutID(layoutId = R.layout.item_session_forward)
class SessionUserViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<SessionForwardBean>(values, containerView) {

    override fun bindData(data: SessionForwardBean, payloads: List<*>) {
        // With no "type" option the checkbox mirrors isSelect; otherwise it is hidden. This runs
        // on payload binds too, so toggling selection updates it.
        if (values["type"] == null) containerView.findViewById<CheckRadioView>(R.id.crv_forward).isChecked =
            data.isSelect
        else
            containerView.findViewById<CheckRadioView>(R.id.crv_forward).hide()
        if (payloads.isEmpty()) {
            when (data.sessionType) {
                // Session type 4 passes the title to the header as a name and uses the accent
                // color as its background, instead of loading an image.
                4 -> {
                    containerView.findViewById<InnerUserHeader>(R.id.iuh_header)
                        .setUserName(data.title)
                    containerView.findViewById<InnerUserHeader>(R.id.iuh_header)
                        .setBgColor(containerView.context.resources.getColor(com.melrador.R.color.colorAccent))
                }
                else -> {
                    // Clears any name left by an earlier type-4 bind on this recycled view, then
                    // loads the header URL with the default avatar as fallback.
                    containerView.findViewById<InnerUserHeader>(R.id.iuh_header).setUserName(null)
                    containerView.findViewById<InnerUserHeader>(R.id.iuh_header)
                        .setUrl(data.header.toSafe(), R.mipmap.avatar_default)
                }
            }
        }
        containerView.findViewById<TextView>(R.id.tv_title).text = data.title
        // Visibility is set in both branches so a recycled row cannot keep a previous subtitle.
        if (data.subTitle.isNotNull()) {
            containerView.findViewById<TextView>(R.id.tv_sub_title).show()
            containerView.findViewById<TextView>(R.id.tv_sub_title).text = data.subTitle
        } else
            containerView.findViewById<TextView>(R.id.tv_sub_title).hide()
        addOnClickListener(containerView)
    }

    override fun unBindData() {
        super.unBindData()
        try {
            // Glide must not be called for an activity that is already going away
            if (containerView.context is Activity) {
                val activity = containerView.context as Activity
                if (activity.isDestroyed || activity.isFinishing) {
                    return
                }
            }
            // Cancels the header's pending Glide request so a recycled row does not later receive
            // the old image.
            Glide.with(containerView.context)
                .clear(containerView.findViewById<InnerUserHeader>(R.id.iuh_header)!!)
        } catch (e: Exception) {
            // Any failure while clearing is printed and swallowed, so unbinding never throws.
            e.printStackTrace()
        }

    }

}
