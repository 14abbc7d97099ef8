/*
 * Binds one DNA solution card: it shows the image, name, colour, area, unit price and total,
 * styles a badge from the solution style code, and sets up two taps. The shared `values` map
 * drives the card. Its "type" entry decides whether the customer-selected tag can appear and which
 * page name and position text go to tracking. Both tap handlers cast it to Int when they run. The
 * image tap opens SendPlanImgActivity, and the detail tap opens WebBridgeActivity; each logs a
 * click event after starting its activity.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.DNA_HOST
import com.melrador.simba.activity.SendPlanImgActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.ex.setUrl
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.utils.FormatUtil
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_plan_dna_detail)
class PlanDnaItemViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<SolutionInfo>(values, containerView) {
    override fun bindData(data: SolutionInfo, payloads: List<Any>) {
        containerView.findViewById<ImageView>(R.id.plan_img).setUrl(data.mainImg)
        containerView.findViewById<TextView>(R.id.plan_name).text = data.solutionName.toSafe()
        containerView.findViewById<TextView>(R.id.tv_color).text = data.color
        containerView.findViewById<TextView>(R.id.tv_area).text = if (data.area.isNull()) "" else "${data.area}m²"
        containerView.findViewById<TextView>(R.id.plan_money).text = if (data.dnaPrice.isNull()) "" else "${data.dnaPrice}元/m²"
        // The amount goes through FormatUtil.fmtMicrometer with "元" appended. A null dnaAmount
        // skips the let block, so the text is set to null.
        containerView.findViewById<TextView>(R.id.tv_total).text = data.dnaAmount?.let { if (data.dnaAmount.isNull()) "" else FormatUtil.fmtMicrometer(it) + "元" }
        // The tag can show only when type is 1 and the item is user-selected. Every other case
        // hides it explicitly, so a recycled holder never keeps a visible tag from an earlier row.
        if (values["type"] == 1) {
            if (data.isUserSelect) {
                containerView.findViewById<TextView>(R.id.tv_customer_selected).show()
            } else {
                containerView.findViewById<TextView>(R.id.tv_customer_selected).hide()
            }
        } else {
            containerView.findViewById<TextView>(R.id.tv_customer_selected).hide()
        }

        // mutate() gives this view its own drawable state. Without it, setColor could recolour
        // every view that shares the same background resource.
        var background = containerView.findViewById<RelativeLayout>(R.id.plan_style_bg).background.mutate() as GradientDrawable
        // Codes "4", "6" and "7" each pick a label, a text colour and a badge colour. Any other
        // value, including a null made safe by toSafe, falls to the "现代" branch with white text.
        when (data.solutionStyle.toSafe()) {
            "4" -> {
                containerView.findViewById<TextView>(R.id.plan_style_tv).text = "美式"
                containerView.findViewById<TextView>(R.id.plan_style_tv).setTextColor(containerView.resources.getColor(R.color._FFE4BC))
                background.setColor(containerView.resources.getColor(R.color._C78D55))
            }
            "6" -> {
                containerView.findViewById<TextView>(R.id.plan_style_tv).text = "欧式"
                containerView.findViewById<TextView>(R.id.plan_style_tv).setTextColor(containerView.resources.getColor(R.color._988461))
                background.setColor(containerView.resources.getColor(R.color._EDECDF))
            }
            "7" -> {
                containerView.findViewById<TextView>(R.id.plan_style_tv).text = "中式"
                containerView.findViewById<TextView>(R.id.plan_style_tv).setTextColor(containerView.resources.getColor(R.color._DFCCC2))
                background.setColor(containerView.resources.getColor(R.color._914C3F))
            }
            else -> {
                containerView.findViewById<TextView>(R.id.plan_style_tv).text = "现代"
                containerView.findViewById<TextView>(R.id.plan_style_tv).setTextColor(Color.WHITE)
                background.setColor(containerView.resources.getColor(R.color._333333))
            }
        }

        containerView.findViewById<TextView>(R.id.tv_img_pre).setOnClickListener {
            SendPlanImgActivity.start(containerView.context, data.solutionName, data.solutionId, values["type"] as Int)

            var pageName = ""
            var positions = ""
            // Only types 1 and 6 fill these fields, and any other type sends empty strings. For
            // example, orderNo "A1", solutionId 9 and name "X" give the position "当前TAB签名称：DNA
            // 订单号：A1 方案：9,X".
            when (values["type"]) {
                1 -> {
                    pageName = "方案相关页面"
                    positions = "当前TAB签名称：DNA " + "订单号：" + data.orderNo + " 方案：" + data.solutionId + "," + data.solutionName
                }
                6 -> {
                    pageName = "选择DNA底部弹框页面"
                    positions = "当前TAB签名称：交付官 " + "订单号：" + data.orderNo + " 方案：" + data.solutionId + "," + data.solutionName
                }
            }
            trackerClickEvent(
                "DNA图片入口",
                "进入DNA图片页",
                positions, false,
                pageName,
                false
            )
        }
        containerView.findViewById<TextView>(R.id.tv_jump_h5).setOnClickListener {
            val intent = Intent(containerView.context, WebBridgeActivity::class.java)
            // DNA_HOST is joined with the solution id, so id 9 yields DNA_HOST + "/dna/detail/9".
            val url = String.format("%s/dna/detail/%s", DNA_HOST, data.solutionId)
            intent.putExtra("url", url)
            intent.putExtra("from", 2)
            intent.putExtra("title", data.solutionName.toSafe())
            intent.putExtra("shortDesc", data.shortDesc.toSafe())
            intent.putExtra(
                "toImAccount",
                values["customerUserUserId"]?.toString().toSafe()
            )
            intent.putExtra("thumbUrl", data.mainImg)
            intent.putExtra("solutionId", data.solutionId)
            intent.putExtra("type",  values["type"] as Int)
            containerView.context.startActivity(intent)
            // startActivity does not wait for the new screen. The tracking event below is
            // therefore sent right after the launch request, using the same type-based page and
            // position text as the image tap.
            var pageName = ""
            var positions = ""
            when (values["type"]) {
                1 -> {
                    pageName = "方案相关页面"
                    positions = "当前TAB签名称：DNA " + "订单号：" + data.orderNo + " 方案：" + data.solutionId + "," + data.solutionName
                }
                6 -> {
                    pageName = "选择DNA底部弹框页面"
                    positions = "当前TAB签名称：交付官 " + "订单号：" + data.orderNo + " 方案：" + data.solutionId + "," + data.solutionName
                }
            }
            trackerClickEvent(
                "DNA详情入口",
                "进入DNA详情页",
                positions, false,
                pageName,
                false
            )
        }
    }

}
