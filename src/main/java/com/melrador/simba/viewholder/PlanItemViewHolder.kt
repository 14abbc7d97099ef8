/*
 * Binds one SolutionInfo plan into a list row: image, price text, name, a selected badge and a
 * colored style tag, and then sets up two click entries. The integer under "type" in the shared
 * values map, one of the Plan* constants, picks the price fallback, the badge, the detail URL, the
 * description extra and the tracking message. The image entry opens SendPlanImgActivity, and the
 * detail entry builds an Intent for WebBridgeActivity. Each click starts its screen first and then
 * logs a tracking event.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.DNA_HOST
import com.melrador.simba.activity.SendPlanImgActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.ex.setUrl
import com.melrador.simba.tracker.trackerClickEvent
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_plan_detail)
class PlanItemViewHolder(values: Map<String, Any>, override val containerView: View) :
    MoreViewHolder<SolutionInfo>(values, containerView) {
    /**
     * This runs on every bind of a reused row, so every branch sets its views, and both click
     * listeners are replaced so they capture the current data.
     */
    override fun bindData(data: SolutionInfo, payloads: List<Any>) {
        containerView.findViewById<ImageView>(R.id.plan_img).setUrl(data.mainImg)
        containerView.findViewById<TextView>(R.id.plan_money).let {
            // For example, "80元" already contains 元 and shows as "¥ 80元"; an empty price on a
            // PlanConnectDNA row shows "¥ 0-0元/㎡"; any other price gets 元 appended.
            it.text =
                    if (data.solutionPrice.toSafe().contains("元")) "¥ ${data.solutionPrice}"
                    else if (data.solutionPrice.toSafe() == "" && values["type"] == PlanConnectDNA) "¥ 0-0元/㎡"
                    else "¥ ${data.solutionPrice.toSafe()}元"
        }
        containerView.findViewById<TextView>(R.id.plan_name).let { it.text = data.solutionName.toSafe() }
        // The badge shows only on PlanDNAType rows the user selected; other types hide it
        // explicitly, so a recycled row never keeps a badge from earlier data.
        if (values["type"] == PlanDNAType) {
            containerView.findViewById<TextView>(R.id.tv_customer_selected).let {
                if (data.isUserSelect) it.show() else it.hide()
            }
        } else {
            containerView.findViewById<TextView>(R.id.tv_customer_selected).let {
                it.hide()
            }
        }
        containerView.findViewById<RelativeLayout>(R.id.plan_style_bg).let {
            // mutate() gives this row its own background state, so setColor does not recolor other
            // rows that share the resource; the cast requires the layout background to be a
            // GradientDrawable.
            val bg = it.background.mutate() as GradientDrawable
            // Style codes "7", "6" and "4" each set their own label, text color and background;
            // any other value falls back to the "现代" label with white text.
            when (data.solutionStyle.toSafe()) {
                "7" -> {
                    containerView.findViewById<TextView>(R.id.plan_style_tv).let { it.text = "中式" }
                    containerView.findViewById<TextView>(R.id.plan_style_tv).let {
                        it.setTextColor(it.resources.getColor(R.color._DFCCC2))
                    }
                    bg.setColor(it.resources.getColor(R.color._914C3F))
                }
                "6" -> {
                    containerView.findViewById<TextView>(R.id.plan_style_tv).let { it.text = "欧式" }
                    containerView.findViewById<TextView>(R.id.plan_style_tv).let {
                        it.setTextColor(it.resources.getColor(R.color._988461))
                    }
                    bg.setColor(it.resources.getColor(R.color._EDECDF))
                }
                "4" -> {
                    containerView.findViewById<TextView>(R.id.plan_style_tv).let { it.text = "美式" }
                    containerView.findViewById<TextView>(R.id.plan_style_tv).let {
                        it.setTextColor(it.resources.getColor(R.color._FFE4BC))
                    }
                    bg.setColor(it.resources.getColor(R.color._C78D55))
                }
                else -> {
                    containerView.findViewById<TextView>(R.id.plan_style_tv).let { it.text = "现代" }
                    containerView.findViewById<TextView>(R.id.plan_style_tv).let {
                        it.setTextColor(Color.WHITE)
                    }
                    bg.setColor(it.resources.getColor(R.color._333333))
                }
            }
        }

        containerView.findViewById<TextView>(R.id.tv_img_pre).setOnClickListener {
            // The cast requires the "type" entry to hold an Int.
            SendPlanImgActivity.start(containerView.context, data.solutionName, data.solutionId, values["type"] as Int)
            trackerClickEvent(
                action = "方案图片入口",
                actionResult = "进入方案图片页",
                errMsg = when (values["type"]) {
                    PlanSameType -> {
                        "当前TAB签名称：同项目同户型 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                    }
                    PlanAllType -> {
                        "当前TAB签名称：所有方案 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                    }
                    else -> ""
                },
                pageName = "方案相关页面"
            )
        }
        containerView.findViewById<TextView>(R.id.tv_jump_h5).setOnClickListener {
            val intent = Intent(containerView.context, WebBridgeActivity::class.java)
            // The default URL is the program page on DNA_HOST, with solutionId and
            // solutionVersionId as query values.
            intent.putExtra(
                "url", "%s/program?solutionId=%s&solutionVersionId=%s".format(
                    DNA_HOST, data.solutionId, data.solutionVersionId
                )
            )
            // For DNA types, a second putExtra under the same "url" key replaces the program URL
            // with the DNA detail page.
            when (values["type"]) {
                PlanDNAType, PlanConnectDNA -> {
                    intent.putExtra(
                        "url", "%s/dna/detail/%s".format(DNA_HOST, data.solutionId)
                    )
                }
            }
            intent.putExtra("from", 2)
            intent.putExtra("title", data.solutionName.toSafe())
            // DNA types send the short description and other types send solutionDesc, each under
            // its own extra key.
            if (values["type"] == PlanDNAType || values["type"] == PlanConnectDNA) {
                intent.putExtra("shortDesc", data.shortDesc.toSafe())
            } else {
                intent.putExtra("solutionDesc", data.solutionDesc.toSafe())
            }
            // The safe call yields null rather than the text "null" when no customer id is in the
            // map.
            intent.putExtra("toImAccount", values["customerUserUserId"]?.toString().toSafe())
            intent.putExtra("thumbUrl", data.mainImg)
            intent.putExtra("solutionId", data.solutionId)
            intent.putExtra("type",values["type"] as Int)
            containerView.context.startActivity(intent)
            trackerClickEvent(
                action = "方案详情入口",
                actionResult = "进入方案详情页",
                errMsg = when (values["type"]) {
                    PlanSameType -> {
                        "当前TAB签名称：同项目同户型 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                    }
                    PlanAllType -> {
                        "当前TAB签名称：所有方案 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                    }
                    else -> ""
                },
                pageName = "方案相关页面"
            )

        }


    }

}
