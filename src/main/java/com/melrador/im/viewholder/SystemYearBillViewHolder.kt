/*
 * Binds a yearly-bill system message card. It flashes the row when the extras request it,
 * registers the whole card for clicks and fills in the sender avatar and nickname. It also sends
 * one read status per message through receive, skipping messages with a null id, already read or
 * already marked sent.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.IMClient
import com.melrador.imcore.msg.SystemYearMsgType
import com.melrador.saasapp.R
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.setUrl
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.coroutines.delay

@LayoutID(layoutId = R.layout.item_system_year_bill)
class SystemYearBillViewHolder(mp: Map<String, Any>, v: View) :
    MoreViewHolder<SystemYearMsgType>(mp, v) {
    override fun bindData(data: SystemYearMsgType, payloads: List<Any?>) {
        launchUI {
            val extras = data.extras
            // Clearing doLoadLighting before the delay stops a rebind from repeating the 2-second
            // flash.
            if (extras?.get("doLoadLighting") == true) {
                containerView.setBackgroundColor(-0x517)
                data.extras?.put("doLoadLighting", false)
                delay(2000)
                containerView.setBackgroundColor(-1)
            } else {
                containerView.setBackgroundColor(-1)
            }
        }

        // The whole card is registered for clicks, not a child view.
        addOnClickListener(containerView)

        (containerView.findViewById<ImageView>(R.id.message_header)).setUrl(data.fromHeadImg)
        containerView.findViewById<TextView>(R.id.message_from).text =
            data.fromNickName.toSafe()

        receive(data) {
            launchIO {
                data.id?.let {
                    if (data.readState == 1) {
                        return@let
                    }

                    if (data.sendStatus == 2) {
                        return@let
                    }

                    // Marked before sending, so later binds stop at the check above and do not
                    // resend.
                    data.sendStatus = 2
                    IMClient.sendReadStatus(data.id)
                }
            }
        }
    }
}
