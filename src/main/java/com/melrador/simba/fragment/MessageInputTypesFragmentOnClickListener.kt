/*
 * Sends each tap on the chat page's shortcut grid to a matching screen, chosen by the tapped
 * InputType's id. Each branch reads the customer from the fragment's arguments, and many also read
 * the global BETA_LOGIN. Where a branch needs an identified user it checks that first, then opens
 * an activity, a launcher registered on the fragment, or a router URL. Each branch sends its own
 * click tracking, and branches that fill params also send one analytics event at the end. Ids
 * without a branch do nothing.
 */
package com.melrador.simba.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import com.google.gson.Gson
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.luban.core.RouterManger
import com.melrador.saasapp.BuildConfig
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.CalculatorTabActivity
import com.melrador.simba.activity.FilePickerActivity
import com.melrador.simba.activity.PlanListActivity
import com.melrador.simba.activity.SelectDesignActivity
import com.melrador.simba.activity.UserOrderListActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.activity.WxCameraActivity
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.bean.InputType
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.utils.plus
import com.werb.library.action.MoreClickListener
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import java.util.Date

/**
 * Reaches into the fragment's adapter, arguments, launchers and planSendType, so the fragment must
 * have all of these set up before any tap arrives.
 */
internal class MessageInputTypesFragmentOnClickListener(private val fragment: MessageInputTypesFragment) :
    MoreClickListener(), FragmentClickListener {
    override fun onItemClick(view: View, position: Int) {
        // The cast assumes every adapter item is an InputType; any other item throws
        // ClassCastException.
        val inputType = fragment.adapter.getData(position) as InputType
        // Only some branches fill this map; it stays empty for ids 0, 1, 2 and 4, so no analytics
        // event is sent for them.
        val params = HashMap<String, Any>()
        when (inputType.id) {
            0 -> {
                Date().plus(1)
                // The picker allows up to 9 images or videos in a 3-column grid, and the result
                // returns to the activity under request code 1000.
                Matisse.from(fragment.activity)
                    .choose(MimeType.ofAll(), false)
                    .countable(true)
                    .maxSelectable(9)
                    .originalEnable(true)
                    .spanCount(3)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
                    .event(
                        MatisseEventListener(
                            this
                        )
                    )
                    .forResult(1000)
                fragment.trackerClickEventBase("相册", "进入选择相册页面")
            }
            1 -> {
                val cameraIntent = Intent(
                    fragment.activity,
                    WxCameraActivity::class.java
                )
                // With this flag the camera opens in capture-only mode; id 2 opens the same screen
                // without it.
                cameraIntent.putExtra("BUTTON_STATE_ONLY_CAPTURE", true)
                fragment.onWXCameraSelect.launch(cameraIntent)
                fragment.trackerClickEventBase("拍摄", "进入拍摄页")
            }
            2 -> {
                val cameraIntent = Intent(
                    fragment.activity,
                    WxCameraActivity::class.java
                )
                fragment.onWXCameraSelect.launch(cameraIntent)
                fragment.trackerClickEventBase("拍摄", "进入拍摄页")
            }
            4 -> {
                // A customer counts as identified only with a non-null, nonzero userId; otherwise
                // a toast shows and the method returns before any tracking.
                val customer = fragment.arguments?.get("customer") as ContactUser?
                if (customer?.userId == null || 0L == customer.userId) {
                    "客户未确认身份".toast()
                    return
                }
                // The BETA_LOGIN userId is rejected when null and also when its string form is
                // empty.
                if (null == BETA_LOGIN?.userId || BETA_LOGIN?.userId.toString().isEmpty()) {
                    "小艺betaUserId为空".toast()
                    return
                }
                RouterManger.getInstance()
                    .push(fragment.activity, "rn://saasUser/Record?userId=${customer.userId}&tab=0")
                fragment.trackerClickEventBase("记录", "进入填写记录页")

                // The bean's arguments are positional, and the timestamp sits at a different index
                // for each shortcut code, for example 15th for 3005 and 3rd for 3001.
                trackerShortcutClickEvent(
                    EventShortcutBean(
                        "3005", null, null, null, null, null, null, null, null, null, null, null, null, null,
                        System.currentTimeMillis().toString()
                    )
                )
            }
            6 -> {
                val customer = fragment.arguments?.get("customer") as ContactUser?
                if (customer?.userId == null || 0L == customer.userId) {
                    "客户未确认身份".toast()
                    return
                }
                if (null == BETA_LOGIN?.userId || BETA_LOGIN?.userId.toString().isEmpty()) {
                    "小艺betaUserId为空".toast()
                    return
                }
                //直接进入选房列表页面
                RouterManger.getInstance()
                    .push(
                        fragment.requireContext(),
                        "rn://decoration/HouseSelectPage?userId=${customer.userId}&createUserId=${BETA_LOGIN?.userId}&source=1"
                    )
                fragment.trackerClickEventBase("设计需求", "进入设计需求列表页")
                trackerShortcutClickEvent(
                    EventShortcutBean(
                        "3007", null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, System.currentTimeMillis().toString()
                    )
                )
                params["function"] = "设计需求"
                // Only this branch sets planSendType, and it does so after the design page has
                // been pushed.
                fragment.planSendType = 2
            }
            7 -> {
                val customer = fragment.arguments?.get("customer") as ContactUser?
                if (customer?.userId != null) {
                    // A zero userId still opens the order list here, and a null customerId is sent
                    // as 0.
                    fragment.startActivity(
                        Intent(
                            fragment.activity,
                            UserOrderListActivity::class.java
                        ).putExtra("customerUserUserId", customer.userId!!)
                            .putExtra("customerUserId", customer.customerId ?: 0L)
                    )
                } else {
                    "客户未确认身份".toast()
                }
                // Tracking and params run even after the toast, so a tap without a customer is
                // still counted.
                fragment.trackerClickEventBase("订单资料", "进入订单资料列表页")
                trackerShortcutClickEvent(
                    EventShortcutBean("3001", null, System.currentTimeMillis().toString())
                )
                params["function"] = "订单资料"
            }
            8 -> {
                val customer = fragment.arguments?.get("customer") as ContactUser?
                LogUtils.httpLog("----->" + "toImAccount = ${Gson().toJson(customer)}")
                // This branch makes no identity check, so a missing customer still opens the plan
                // list with null ids.
                PlanListActivity.start(
                    fragment.activity,
                    customer?.customerId.toSafe(),
                    customer?.userId, customer?.customerId
                )
                fragment.trackerClickEventBase("点击方案相关入口", "进入方案相关页面")
                trackerShortcutClickEvent(
                    EventShortcutBean("3003", null, null, null, null, System.currentTimeMillis().toString())
                )
                params["function"] = "方案相关"
            }
            10 -> {
                val intent = Intent(fragment.activity, WebBridgeActivity::class.java)
                val customer = fragment.arguments?.get("customer") as ContactUser?
                if (customer?.customerId == null || 0L == customer.customerId) {
                    "客户未确认身份".toast()
                    return
                }
                if (null == BETA_LOGIN?.userId || BETA_LOGIN?.userId.toString().isEmpty()) {
                    "小艺betaUserId为空".toast()
                    return
                }
                // The URL has the form host/#/order/<login userId>/<customerId>/simba. The login
                // id comes from the stored "login" preference, which must be a BetaLogin or the
                // cast throws.
                intent.putExtra(
                    "url", String.format(
                        "%s/#/order/%s/%s/simba",
                        BuildConfig.WAP_HOST,
                        (PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin).userId,
                        customer.customerId
                    )
                );
                intent.putExtra("from", 4)
                // The result comes back through the fragment's preparePlan launcher; "from" is set
                // to 4 for this entry.
                fragment.preparePlan.launch(intent)
                fragment.trackerClickEventBase("工单", "进入工单列表页")

                trackerShortcutClickEvent(
                    EventShortcutBean(
                        "3011", null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, System.currentTimeMillis().toString()
                    )
                )
                params["function"] = "工单"
            }
            11 -> {
                val customer = fragment.arguments?.get("customer") as ContactUser?
                if (customer?.userId == null || 0L == customer.userId) {
                    "客户未确认身份".toast()
                    return
                }
                if (null == BETA_LOGIN?.userId || BETA_LOGIN?.userId.toString().isEmpty()) {
                    "小艺betaUserId为空".toast()
                    return
                }
                // This branch sends no shortcut tracking event, only the analytics params below.
                CalculatorTabActivity.start(fragment.activity, customer.userId)
                fragment.trackerClickEventBase("点击款项计算器", "进入款项计算器页面")
                params["function"] = "款项计算"
            }
            12 -> {
                // The safe cast turns a missing or non-ContactUser argument into null, which leads
                // to the long toast.
                val customer = fragment.arguments?.get("customer") as? ContactUser
                if (customer?.userId != null) {
                    SelectDesignActivity.start(fragment.activity, customer.userId.toString())
                    fragment.trackerClickEventBase("点击直播入口", "进入选择设计师列表页")
                } else {
                    "当前用户仅是微信用户，不能发起直播".longToast()
                }
                // The function is recorded even when the live call could not start.
                params["function"] = "直播通话"
            }
            13 -> {
                val file = Intent(fragment.requireActivity(), FilePickerActivity::class.java)
                // The picked file returns to the fragment's onActivityResult under request code
                // 234.
                fragment.startActivityForResult(file, 234)
                fragment.trackerClickEventBase("文件", "进入选择文件类型页")
                params["function"] = "文件"
            }
            14 -> {
                val customer = fragment.arguments?.get("customer") as? ContactUser
                // A null customer still opens the page, and the string template then puts
                // "customerUserUserId=null" in the URL.
                RouterManger.getInstance().push(
                    fragment.requireActivity(),
                    "rn://saasUser/Knowledge?customerUserUserId=${customer?.userId}"
                )
                fragment.trackerClickEventBase("话术库", "进入快捷入口-话术库页面")
                params["function"] = "话术库"
            }
        }
        // Only ids 6, 7, 8, 10, 11, 12, 13 and 14 fill params. Tenant fields are added after
        // "function" and default through toSafe when BETA_LOGIN or its tenant is missing.
        if (params.size > 0) {
            params["tenantId"] = BETA_LOGIN?.tenant?.tenantId.toSafe()
            params["tenantName"] = BETA_LOGIN?.tenant?.fullName.toSafe()
            AnalyticsManager.getInstance()
                .trackPageEvent("聊天页面", "action_chat_funcation", "聊天页功能使用", params)
        }
    }
}
