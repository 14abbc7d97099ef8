/*
 * Binds a tip row with plain text and a clickable link text, and briefly highlights the row when
 * its extras ask for it. The highlight flag is cleared as soon as it is used, so later rebinds of
 * the same item show the plain background. For received messages, it reports the read state on an
 * IO coroutine and sets sendStatus to 2 so the item is not reported again.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.imcore.IMClient
import com.melrador.saasapp.R
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.coroutines.delay

@LayoutID(layoutId = R.layout.item_msg_link_tip)
class LinkTipViewHolder(mp: Map<String, Any>, v: View) :
    MoreViewHolder<TipLinkChatBody>(mp, v) {

    override fun bindData(data: TipLinkChatBody, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.tip_tv).text = data.text
        containerView.findViewById<TextView>(R.id.tip_link).text = data.linkText
        launchUI {
            // Any other value, including missing extras, gives the plain background. This also
            // clears a highlight left on a recycled row.
            if (data.extras?.get("doLoadLighting") == true) {
                containerView.setBackgroundColor(0xfffffae9.toInt())
                data.extras?.put("doLoadLighting", false)
                delay(2000)
                containerView.setBackgroundColor(0xffffffff.toInt())
            } else {
                containerView.setBackgroundColor(0xffffffff.toInt())
            }
        }
        addOnClickListener(containerView.findViewById<TextView>(R.id.tip_link))
        data.receive {
            launchIO {
                if (data.id != null) {
                    if ((data.readState == null || data.readState != 1) && (data.sendStatus == null || data.sendStatus != 2)) {//非自己发送的消息，才需要发送为已读状态给后台
                        data.sendStatus = 2
                        IMClient.sendReadStatus(data.id)
                    }
                }

            }

        }
    }
}
