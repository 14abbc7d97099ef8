/*
 * Renders a system-notification chat message. It turns the message extras into a
 * SystemNoticationExBean and fills the title, body text, nested item list and detail link from
 * that bean. A tap on the bubble opens the bean. The sender name, avatar and send time come from
 * the message itself, so they are set whether or not a bean exists.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.im.viewholder.BaseMsgViewHolder
import com.melrador.imcore.msg.SystemNoticationMsgType
import com.melrador.saasapp.R
import com.melrador.simba.bean.SystemNoticationExBean
import com.melrador.simba.ex.setUrl
import com.melrador.simba.utils.DCloudOpenUtils
import com.melrador.simba.widget.InnerUserHeader
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreAdapter
import com.werb.library.link.LayoutID
import com.werb.library.link.MoreLink

import java.text.SimpleDateFormat
import java.util.Locale

@LayoutID(layoutId = R.layout.item_msg_system)
class MsgSystemNoticationViewHolder(mp: Map<String, Any>, v: View) :
    BaseMsgViewHolder<SystemNoticationMsgType>(
        mp,
        v
    ) {
    override fun onBind(data: SystemNoticationMsgType) {
        // Parse the extras into a bean once and cache it back under "bean"
        val bean = (data.extras?.get("bean") ?: Gson().fromJson(
            Gson().toJson(data.extras),
            SystemNoticationExBean::class.java
        )) as SystemNoticationExBean?
        data.extras["bean"] = bean
        bean?.apply {
            // When the bean has no title, the system_notice string resource is shown instead.
            containerView.findViewById<TextView>(R.id.tv_system_title).text =
                title ?: containerView.context.getString(R.string.system_notice)
            // Each branch sets visibility explicitly, so a recycled view never keeps the state of
            // a previous message.
            if (content.isNull()) {
                containerView.findViewById<TextView>(R.id.left_text).hide()
            } else {
                containerView.findViewById<TextView>(R.id.left_text).text = (content.toSafe())
                containerView.findViewById<TextView>(R.id.left_text).show()

            }
            if (items.isNullOrEmpty()) {
                containerView.findViewById<RecyclerView>(R.id.rv_system).hide()
            } else {
                containerView.findViewById<RecyclerView>(R.id.rv_system).show()
                // A fresh layout manager and MoreAdapter are built on every bind. Each entry of
                // items is drawn by ItemMsgSystemNoticationViewHolder.
                containerView.findViewById<RecyclerView>(R.id.rv_system).layoutManager =
                    LinearLayoutManager(containerView.context)
                val adapter = MoreAdapter()
                adapter.register(ItemMsgSystemNoticationViewHolder::class.java)
                adapter.attachTo(containerView.findViewById<RecyclerView>(R.id.rv_system))
                adapter.loadData(items)
            }
            // The detail text and its divider line appear only when the bean carries a jump value.
            if (jump == null) {
                containerView.findViewById<TextView>(R.id.tv_system_detail).hide()
                containerView.findViewById<View>(R.id.v_system_line).hide()
            } else {
                containerView.findViewById<TextView>(R.id.tv_system_detail).show()
                containerView.findViewById<View>(R.id.v_system_line).show()
            }
        }
        // Without a bean, the list, detail text and divider are hidden, and no new click listener
        // is set.
        if (bean == null) {
            containerView.findViewById<RecyclerView>(R.id.rv_system).hide()
            containerView.findViewById<TextView>(R.id.tv_system_detail).hide()
            containerView.findViewById<View>(R.id.v_system_line).hide()
        } else {
            // The whole bean goes to DCloudOpenUtils.open, and the click is then reported to
            // Sensors analytics.
            containerView.findViewById<RelativeLayout>(R.id.left_view).setOnClickListener {
                DCloudOpenUtils.open(bean)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        // For example, a createTime on 9 March at 14:05 is shown as "03月09日 14:05".
        containerView.findViewById<TextView>(R.id.left_time).text =
            SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(data.createTime)
        containerView.findViewById<TextView>(R.id.left_nick).text =
            data.fromNickName.toSafe()
        containerView.findViewById<TextView>(R.id.left_nick).show()
        containerView.findViewById<InnerUserHeader>(R.id.left_header)
            .setUrl(data.fromHeadImg)
    }

    override fun onLoad(data: SystemNoticationMsgType, payloads: List<Any>) {
    }
}
