/*
 * Binds an incoming backlog message row: timestamp, text, sender avatar, and a done state that
 * switches both the check icon and a gray overlay. The text, avatar and check icon report clicks,
 * and the text also reports long clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.greendao.BacklogMsg
import com.melrador.simba.widget.message.setSpanText
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import java.text.SimpleDateFormat
import java.util.Locale

@LayoutID(layoutId = R.layout.item_backlog_detail_message_in_text)
class BacklogDetailMessageInViewHolder (
    values: Map<String, Any>, containerView: View
) :
    MoreViewHolder<BacklogMsg>(values, containerView) {
    override fun bindData(data: BacklogMsg, payloads: List<Any>) {
        // A new formatter is built on each bind and uses the device's default locale.
        val df = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())
        // A null createTime shows an empty label rather than a formatted date.
        containerView.findViewById<TextView>(R.id.time).text = data.createTime?.let { df.format(it) } ?: ""
        containerView.findViewById<TextView>(R.id.left_text).setSpanText(data.content ?: "")
        // The gray copy holds the same text as the normal bubble and only becomes visible through
        // the v_gray container when the item is done.
        containerView.findViewById<TextView>(R.id.left_text_gray).setSpanText(data.content ?: "")
        // The avatar URL comes from the adapter-wide values map, so every row shows the same
        // headUrl. A missing entry becomes the text "null" through the string template.
        containerView.findViewById<NiceImageView>(R.id.avatar).setUrl("${values["headUrl"]}",R.mipmap.avatar_default)
        val done = data.isDone
        if (done) {
            containerView.findViewById<ImageView>(R.id.iv_check).setImageResource(R.mipmap.ic_check_blue)
            containerView.findViewById<LinearLayout>(R.id.v_gray).show()
        }else {
            containerView.findViewById<ImageView>(R.id.iv_check).setImageResource(R.mipmap.ic_check_empty)
            containerView.findViewById<LinearLayout>(R.id.v_gray).hide()
        }
        addOnClickListener(containerView.findViewById<TextView>(R.id.left_text))
        addOnClickListener(containerView.findViewById<NiceImageView>(R.id.avatar))
        addOnClickListener(containerView.findViewById<ImageView>(R.id.iv_check))
        addOnLongClickListener(containerView.findViewById<TextView>(R.id.left_text))
    }
}
