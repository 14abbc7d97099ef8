/*
 * Binds one solution row and wires its click paths, with most choices driven by the value stored
 * under "type" in the shared values map. bindData fills the price, version, badge and style views.
 * The image and the tv_jump_h5 label both lead to jumpH5Detail, which opens a native route for
 * types 0, 9, 8 and 5 and a DNA web page for types 1 and 6. The plan-change button opens a
 * feedback web page, but only when values holds a usable customerUserUserId. Every navigation path
 * also sends a click event whose paramInfo text is chosen by the same type, and the image-preview
 * click and the native-route branch both cast type to Int.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.TimeIntervalUtil
import com.melrador.luban.core.RouterManger
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.DNA_HOST
import com.melrador.simba.HUODONG_HOST
import com.melrador.simba.activity.SendPlanImgActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.bean.solution_orderId
import com.melrador.simba.bean.solution_solutionDesc
import com.melrador.simba.bean.solution_solutionId
import com.melrador.simba.bean.solution_solutionVersionId
import com.melrador.simba.bean.solution_thumbUrl
import com.melrador.simba.bean.solution_title
import com.melrador.simba.bean.solution_toImAccount
import com.melrador.simba.bean.solution_type
import com.melrador.simba.bean.solution_url
import com.melrador.simba.ex.setUrl
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.utils.FormatUtil
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 * Row holder whose layout comes from the LayoutID annotation; values is the map passed in through
 * the constructor and is read here for "type" and "customerUserUserId".
 */
@LayoutID(R.layout.item_plan_solution_detail)
class PlanSolutionItemViewHolder(
    values: MutableMap<String, Any?>,
    containerView: View
) : MoreViewHolder<SolutionInfo>(values, containerView) {

    override fun bindData(data: SolutionInfo, payloads: List<Any>) {
        // type is untyped, and the when checks below compare it by equality against Int literals.
        // A type stored as another numeric type or as text therefore matches none of the Int
        // branches.
        val type = values["type"]
        containerView.findViewById<ImageView>(R.id.plan_img).setUrl(data.mainImg)
        // Version label built from three parts; for example first "2", second "1" and third "0"
        // give "V2.1.0". It is reused in paramInfo and in the feedback URL.
        val versionsNum = "V${data.firstVersionNum}.${data.secondVersionNum}.${data.thirdVersionNum}"
        when (type) {
            // Types 1 and 6 show the DNA amount and a colour/area/unit-price line; for example
            // area "120" and dnaPrice "800" give "<color> 120m² 800元/m²". A null dnaAmount makes
            // let return null, so the total text becomes null.
            1, 6 -> {
                containerView.findViewById<TextView>(R.id.tv_total).text = data.dnaAmount?.let { if (data.dnaAmount.isNull()) "" else "${FormatUtil.fmtMicrometer(it)}元" }
                containerView.findViewById<TextView>(R.id.tv_solution_version).text = "${data.color} ${if (data.area.isNull()) "" else "${data.area}m²"} ${if (!data.dnaPrice.isNull()) "${data.dnaPrice}元/m²" else ""}"
            }
            else -> {
                // Only type 9 changes the more-version row, which is shown and registered through
                // MoreViewHolder's addOnClickListener when history exists. For other types its
                // visibility is left as the layout or a previous bind set it.
                if (type == 9) {
                    if (data.historyVersionList.isNullOrEmpty()) {
                        containerView.findViewById<RelativeLayout>(R.id.rl_more_version).hide()
                    } else {
                        containerView.findViewById<RelativeLayout>(R.id.rl_more_version).show()
                        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.rl_more_version))
                    }
                }

                // ¥ is always prefixed, and 元 is appended only when the price text does not
                // already contain it. This keeps a value such as "12000元" from ending in 元元.
                if (data.solutionPrice != null) {
                    containerView.findViewById<TextView>(R.id.tv_total).text = if (data.solutionPrice.toSafe().contains("元"))
                        "¥ ${FormatUtil.fmtMicrometerInt(data.solutionPrice)}" else "¥ ${FormatUtil.fmtMicrometerInt(data.solutionPrice)}元"
                } else {
                    // Clears the total so a recycled row does not keep the previous item's price.
                    containerView.findViewById<TextView>(R.id.tv_total).text = ""
                }
                containerView.findViewById<TextView>(R.id.tv_solution_version).text = versionsNum
            }
        }

        containerView.findViewById<TextView>(R.id.plan_name).text = data.solutionName.toSafe()
        containerView.findViewById<TextView>(R.id.tv_update_date).text = data.updateTime
        // Status "6" shows the plan_off label; any other status hides it.
        if (data.solutionStatus == "6") {
            containerView.findViewById<TextView>(R.id.plan_off).show()
        } else {
            containerView.findViewById<TextView>(R.id.plan_off).hide()
        }

        // 客户已选
        if (data.isSignSolution == "1") {
            // The badge shows 签约方案 when isSignSolution is "1". The exclusive check below can then
            // overwrite that text.
            containerView.findViewById<TextView>(R.id.tv_customer_selected).text = "签约方案"
            containerView.findViewById<TextView>(R.id.tv_customer_selected).show()
        } else {
            containerView.findViewById<TextView>(R.id.tv_customer_selected).hide()
        }
        //用户已选
        if (data.exclusiveFlag == true && (data.secondVersionNum == "0" || data.secondVersionNum.isNullOrEmpty()) && (data.thirdVersionNum == "0" || data.thirdVersionNum.isNullOrEmpty())) {
            // An exclusive plan whose second and third version parts are "0" or empty gets 专属方案.
            // Because this check runs after the sign check, it wins when both apply.
            containerView.findViewById<TextView>(R.id.tv_customer_selected).text = "专属方案"
            containerView.findViewById<TextView>(R.id.tv_customer_selected).show()
        }

        // Types 0, 9 and 8 show the plan-change button, and types 5, 1 and 6 hide it. Any other
        // type leaves it as it was.
        when (type) {
            0, 9, 8 -> {
                containerView.findViewById<TextView>(R.id.tv_plan_change).show()
            }
            5, 1, 6 -> {
                containerView.findViewById<TextView>(R.id.tv_plan_change).hide()
            }
        }

        // mutate() gives this view its own drawable state, so setColor below does not recolour
        // other views that share the background. The cast requires the background to be a
        // GradientDrawable.
        val bg = containerView.findViewById<RelativeLayout>(R.id.plan_style_bg).background.mutate() as GradientDrawable
        // Style codes "4", "6" and "7" get fixed label and colour pairs, and any other code, null
        // included, falls to 现代. The same code-to-name mapping is repeated in the feedback URL.
        when (data.solutionStyle.toSafe()) {
            "4" -> {
                containerView.findViewById<TextView>(R.id.plan_style_tv).text = "美式"
                containerView.findViewById<TextView>(R.id.plan_style_tv).setTextColor(containerView.resources.getColor(R.color._FFE4BC))
                bg.setColor(containerView.resources.getColor(R.color._C78D55))
            }
            "6" -> {
                containerView.findViewById<TextView>(R.id.plan_style_tv).text = "欧式"
                containerView.findViewById<TextView>(R.id.plan_style_tv).setTextColor(containerView.resources.getColor(R.color._988461))
                bg.setColor(containerView.resources.getColor(R.color._EDECDF))
            }
            "7" -> {
                containerView.findViewById<TextView>(R.id.plan_style_tv).text = "中式"
                containerView.findViewById<TextView>(R.id.plan_style_tv).setTextColor(containerView.resources.getColor(R.color._DFCCC2))
                bg.setColor(containerView.resources.getColor(R.color._914C3F))
            }
            else ->{
                containerView.findViewById<TextView>(R.id.plan_style_tv).text = "现代"
                containerView.findViewById<TextView>(R.id.plan_style_tv).setTextColor(Color.WHITE)
                bg.setColor(containerView.resources.getColor(R.color._333333))
            }
        }

        // Opens the image-sending screen first and then logs the click. type is cast to Int here,
        // so this click requires values["type"] to be an Int.
        containerView.findViewById<TextView>(R.id.tv_img_pre).setOnClickListener {
            SendPlanImgActivity.start(
                containerView.context,
                data.solutionName,
                data.solutionId,
                type = type as Int,
                solutionVersionId = data.solutionVersionId
            )
            var paramInfo = ""
            // Default sub-page for tracking; only types 5 and 6 replace it with bottom-dialog page
            // names.
            var subPageName = "方案相关页面"
            when (type) {
                0 -> {
                    paramInfo = "当前TAB签名称：专属方案 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                }
                9, 8 -> {
                    paramInfo = "当前TAB签名称：版本方案 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName} 版本号：${versionsNum}"
                }
                5 -> {
                    paramInfo = "当前TAB签名称：交付官 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                    subPageName = "选择签约方案底部弹框页面"
                }
                1 -> {
                    paramInfo = "当前TAB签名称：DNA 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                }
                6 -> {
                    paramInfo = "当前TAB签名称：交付官 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                    subPageName = "选择DNA底部弹框页面"
                }
                else -> {

                }
            }
            trackerClickEvent("方案图片入口", "进入方案图片页", paramInfo, pageName = subPageName)
        }

        containerView.findViewById<ImageView>(R.id.plan_img).setOnClickListener {
            // jumpH5Detail runs only when keepReOperate returns true; the tv_jump_h5 label below
            // takes the same gated path.
            if (TimeIntervalUtil.keepReOperate()) {
                jumpH5Detail(type, data, versionsNum)
            }
        }

        containerView.findViewById<TextView>(R.id.tv_jump_h5).setOnClickListener {
            if (TimeIntervalUtil.keepReOperate()) {
                jumpH5Detail(type, data, versionsNum)
            }
        }
        // 方案意见
        containerView.findViewById<TextView>(R.id.tv_plan_change).setOnClickListener {
            // Proceeds only when customerUserUserId is non-null and is not the strings "0" or "".
            // Otherwise it shows a toast and opens nothing.
            if (values["customerUserUserId"] != null && values["customerUserUserId"] != "0" && values["customerUserUserId"] != "") {
                val intent = Intent(containerView.context, WebBridgeActivity::class.java)
                // The URL has eleven %s slots, filled in order: host, user id, solution id, order
                // number, encoded image, encoded name, decoration label, style label, login user
                // id, version id and version string. Only the image and the name go through
                // Uri.encode. decorationType "0" maps to 硬装+软装, and any other value maps to 纯软装.
                val url = String.format(
                    "%sWebRequestListPage?userId=%s&solutionId=%s&orderNum=%s&directOpen=true&solutionImage=%s&solutionName=%s&solutionTypeName=%s&solutionStyleName=%s&createUserId=%s&solutionVersionId=%s&versionNum=%s",
                    HUODONG_HOST + "/#/" , values["customerUserUserId"]?.toString().toSafe(),
                    data.solutionId, data.orderNo, Uri.encode(data.mainImg),
                    Uri.encode(data.solutionName), if (data.decorationType == "0") "硬装+软装" else "纯软装", if (data.solutionStyle == "4") "美式" else if (data.solutionStyle == "6") "欧式" else if (data.solutionStyle == "7") "中式" else "现代",
                    BETA_LOGIN?.userId, data.solutionVersionId,versionsNum
                )
                intent.putExtra("url", url)
                // The "from" extra is 6 for type 0 and 8 for types 9 and 8. For any other type no
                // "from" extra is added.
                if (type == 0) {
                    intent.putExtra("from", 6)
                } else if (type == 9 || type == 8) {
                    intent.putExtra("from", 8)
                }
                containerView.context.startActivity(intent)
                // The event name tells apart a plan with no suggestions yet from one that already
                // has some; suggestionNumber above 0 selects the list-page name.
                var eventName = "进入提交记录页"
                if (data.suggestionNumber > 0) {
                    eventName = "进入记录列表页"
                }
                var paramInfo = ""
                if (type == 0) {
                    paramInfo = "当前TAB签名称：专属方案 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                } else if (type == 9 || type == 8) {
                    paramInfo =  "当前TAB签名称：版本方案 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName} 版本号：$versionsNum"
                }
                trackerClickEvent("方案意见入口", eventName, paramInfo, pageName = "方案相关页面")
                // Shortcut event: planIdeaCategory is "1" for version plans (types 9 and 8) and
                // "0" otherwise. clickIdeaTime is the current epoch milliseconds as text.
                val eventShortcutBean = EventShortcutBean()
                eventShortcutBean.planIdeaCategory = if (type == 9 || type == 8) "1" else "0"
                eventShortcutBean.category = "3009"
                eventShortcutBean.clickIdeaTime = System.currentTimeMillis().toString()
                trackerShortcutClickEvent(eventShortcutBean)
            } else {
                "客户id为空".toast()
            }

        }
    }

    /**
     * Navigates to the detail view chosen by type and then logs one click event. The first when
     * chooses the destination and the event names, and the second chooses paramInfo and the
     * sub-page.
     */
    private fun jumpH5Detail(type: Any?, data: SolutionInfo, versionsNum: String) {
        var eventName = ""
        var eventLabel = ""
        var paramInfo = ""
        var subPageName = "方案相关页面"
        when (type) {
            0, 9, 8, 5 -> {
                // Native-route types build a DNA_HOST program URL, which is stored in solution_url
                // rather than opened directly.
                val url = String.format(
                    "%s/program?solutionId=%s&solutionVersionId=%s",
                    DNA_HOST, data.solutionId, data.solutionVersionId
                )
                // The top-level solution_* fields are assigned before the route push, so they
                // already hold this row's data when the route is handled. type is cast to Int for
                // solution_type.
                solution_url = url
                solution_title = data.solutionName.toSafe()
                solution_solutionDesc = data.solutionDesc.toSafe()
                solution_toImAccount = values["customerUserUserId"]?.toString().toSafe()
                solution_thumbUrl = data.mainImg.toSafe()
                solution_solutionId = data.solutionId.toSafe()
                solution_solutionVersionId = data.solutionVersionId.toSafe()
                solution_orderId = data.orderNo.toSafe()
                solution_type = type as Int
                // The route carries the solution id, version id and order number as query
                // parameters.
                val rNUrl =
                    "rn://decoration/SolutionDetailPage?dataType=solution&programId=${data.solutionId}&solutionVersionId=${data.solutionVersionId}&orderId=${data.orderNo}"
                RouterManger.getInstance().push(containerView.context, rNUrl)

                eventName = "方案详情入口"
                eventLabel = "进入方案详情页"
            }
            // Types 1 and 6 open the same DNA detail page with "from" set to 2. The "type" extra
            // casts values["type"] to Int again instead of using the parameter.
            1 -> {
                val intent = Intent(containerView.context, WebBridgeActivity::class.java)
                val url = String.format("%s/dna/detail/%s", DNA_HOST, data.solutionId)
                intent.putExtra("url", url)
                intent.putExtra("from", 2)
                intent.putExtra("title", data.solutionName.toSafe())
                intent.putExtra("shortDesc", data.shortDesc.toSafe())
                intent.putExtra("toImAccount", values["customerUserUserId"]?.toString().toSafe())
                intent.putExtra("thumbUrl", data.mainImg)
                intent.putExtra("solutionId", data.solutionId)
                intent.putExtra("type", values["type"] as Int)
                containerView.context.startActivity(intent)

                eventName = "DNA详情入口"
                eventLabel = "进入DNA详情页"
            }
            6 -> {
                val intent = Intent(containerView.context, WebBridgeActivity::class.java)
                val url = String.format("%s/dna/detail/%s", DNA_HOST, data.solutionId)
                intent.putExtra("url", url)
                intent.putExtra("from", 2)
                intent.putExtra("title", data.solutionName.toSafe())
                intent.putExtra("shortDesc", data.shortDesc.toSafe())
                intent.putExtra("toImAccount", values["customerUserUserId"]?.toString().toSafe())
                intent.putExtra("thumbUrl", data.mainImg)
                intent.putExtra("solutionId", data.solutionId)
                intent.putExtra("type", values["type"] as Int)
                containerView.context.startActivity(intent)

                eventName = "DNA详情入口"
                eventLabel = "进入DNA详情页"

            }
        }
        // Types with no branch here, and with none in the first when, leave paramInfo, eventName
        // and eventLabel empty. trackerClickEvent is still called with those values.
        when(type) {
            0 -> {
                paramInfo = "当前TAB签名称：专属方案 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
            }
            9, 8 -> {
                paramInfo = "当前TAB签名称：版本方案 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName} 版本号：$versionsNum"
            }
            5 -> {
                paramInfo = "当前TAB签名称：交付官 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                subPageName = "选择签约方案底部弹框页面"
            }
            1 -> {
                paramInfo = "当前TAB签名称：DNA 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
            }
            // Type 6 shares the 交付官 tab text with type 5 but reports the DNA bottom-dialog
            // sub-page.
            6 -> {
                paramInfo = "当前TAB签名称：交付官 订单号：${data.orderNo} 方案：${data.solutionId},${data.solutionName}"
                subPageName = "选择DNA底部弹框页面"
            }
            else -> {

            }
        }
        // Sent after navigation has started, using the names chosen by the two when blocks above.
        trackerClickEvent(eventName, eventLabel, paramInfo, pageName = subPageName)

    }

}
