/*
 * Renders a TipChatBody as one tip line. bindData flashes the row when the extras ask for it. It
 * then builds the text from TipChatBody.text, with an optional timestamp and receptionist name,
 * and shows or hides the TextView. Last, it sets up a one-time read receipt through receive.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.imcore.IMClient
import com.melrador.saasapp.R
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.delay

@LayoutID(layoutId = R.layout.item_msg_simple_tip)
class SimpleTipMsgType(mp: Map<String, Any>, v: View) :
    MoreViewHolder<TipChatBody>(mp, v) {
    override fun bindData(data: TipChatBody, payloads: List<Any?>) {
        launchUI {
            val extras = data.extras
            // The flag is cleared before the 2-second delay, so a rebind during or after the flash
            // takes the else branch and does not flash again.
            if (extras?.get("doLoadLighting") == true) {
                containerView.setBackgroundColor(-0x517)
                data.extras?.put("doLoadLighting", false)
                delay(2000)
                containerView.setBackgroundColor(-1)
            } else {
                containerView.setBackgroundColor(-1)
            }
        }
        var text = data.text.toSafe()

        //有接待人时在文本后追加消息时间
        if (data.getExString("dstBetaName").isNullOrEmpty() == false) {
            text = "$text[${
                SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
                ).format(data.createTime)
            }]"
        }

        //接待人不是当前登录用户时，把“你”替换为接待人名称
        if (data.getExString("dstBetaName").isNullOrEmpty() == false) {
            val savedLogin = PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin
            // With no stored login the left side is null and the ids differ, so the name
            // substitution still runs.
            if (savedLogin?.simbaUserId != data.getExString("dstBetaSimbaId").toSafe()) {
                // Every 你 is replaced, and the timestamp is already appended, so text 你好 with name
                // A becomes [A]好 followed by the bracketed time.
                text = text.replace("你", "[${data.getExString("dstBetaName").toSafe()}]")
            }
        }

        // Text can be empty only when data.text is empty and no dstBetaName is present, since a
        // present name always appends the bracketed timestamp.
        if (text.isEmpty()) {
            containerView.findViewById<TextView>(R.id.tip_tv).hide()
        } else {
            containerView.findViewById<TextView>(R.id.tip_tv).show()
            containerView.findViewById<TextView>(R.id.tip_tv).text = text
        }

        //标记为已读
        receive(data) {
            launchIO {
                data.id?.let {
                    if (data.readState == 1) {
                        return@let
                    }

                    if (data.sendStatus == 2) {
                        return@let
                    }

                    // Marked before sending, so later binds of the same message stop at the check
                    // above and do not send the read status again.
                    data.sendStatus = 2
                    IMClient.sendReadStatus(data.id)
                }
            }
        }
    }
}
