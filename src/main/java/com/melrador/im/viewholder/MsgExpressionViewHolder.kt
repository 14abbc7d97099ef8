/*
 * Shows an expression message as one image in a list item, sized from the message's width and
 * height or a 120 default square. onBind passes two blocks to the base class's send and receive
 * helpers: one sets up image_right, the other image_left. unBindData later clears Glide requests
 * on both views.
 */
package com.melrador.im.viewholder

import android.app.Activity
import android.view.View

import com.bumptech.glide.Glide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.view.NiceImageView
import com.melrador.imcore.msg.ExpressionMsgType
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.werb.library.link.LayoutID

/**
 * @description: 表情消息 Item
 */
@LayoutID(layoutId = R.layout.item_msg_expression)
class MsgExpressionViewHolder(mp: Map<String, Any>, v: View) :
    BaseMsgViewHolder<ExpressionMsgType>(mp, v) {

    override fun unBindData() {
        // Glide.with rejects a destroyed Activity, so clearing is skipped once the host Activity
        // is finishing or gone.
        if (containerView.context is Activity) {
            val activity = containerView.context as Activity
            if (activity.isDestroyed || activity.isFinishing) return
        }
        // Both sides are cleared because either view may hold a loaded image when the holder is
        // reused.
        Glide.with(containerView.context).clear(
            containerView.findViewById<NiceImageView>(
                R.id.image_right
            )
        )
        Glide.with(containerView.context).clear(
            containerView.findViewById<NiceImageView>(
                R.id.image_left
            )
        )
    }

    override fun onLoad(data: ExpressionMsgType, payloads: List<Any>) {
    }

    override fun onBind(data: ExpressionMsgType) {
        receive(send(data) {
            containerView.findViewById<NiceImageView>(R.id.image_right).apply {
                val params = layoutParams
                var width = 120f.toPx()
                var height = 120f.toPx()
                // Both sizes must be present, or the default is kept for both: width 200 with a
                // null height still gives 120 by 120 after toPx.
                if (data.width.isNotNull() && data.height.isNotNull()) {
                    width = data.width.toSafeInt()
                    height = data.height.toSafeInt()
                }
                params.width = width
                params.height = height
                // Assigning layoutParams again makes the view lay out at the new size.
                layoutParams = params
                setUrl(data.fileUrl)
            }
        }) {
            // Same sizing rule as above, applied to image_left.
            containerView.findViewById<NiceImageView>(R.id.image_left).apply {
                val params = layoutParams
                var width = 120f.toPx()
                var height = 120f.toPx()
                if (data.width.isNotNull() && data.height.isNotNull()) {
                    width = data.width.toSafeInt()
                    height = data.height.toSafeInt()
                }
                params.width = width
                params.height = height
                layoutParams = params
                setUrl(data.fileUrl)
            }
        }
    }

}
