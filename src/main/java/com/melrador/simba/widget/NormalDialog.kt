/*
 * Shows a confirm dialog with a title, optional HTML content, an optional text field or custom
 * view, and ok and close buttons, plus a phone variant that places a call and sends click-tracking
 * events. Callers go through showDialog or showPhoneDialog, which build the fragment with every
 * setting held in constructor properties and show it on the activity supplied by
 * doWithAppActivity. onCreateView builds the layout from those properties and wires the buttons:
 * ok dismisses and then hands a string to onSuccess, close dismisses and then calls onCancel, and
 * every dismissal calls onDissmiss. The remaining lifecycle overrides only forward to the
 * auto-track helper.
 */
package com.melrador.simba.widget

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.melrador.commonlib.ex.doWithAppActivity
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.tracker.trackerClickEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Tracking codes passed as type; showPhoneDialog picks event names by them, and any other value
 * sends no event.
 */
const val NORMALDIALOG_0 = 0
const val NORMALDIALOG_1 = 1
const val NORMALDIALOG_2 = 2
const val NORMALDIALOG_3 = 3
const val NORMALDIALOG_4 = 4
const val NORMALDIALOG_5 = 5

/**
 * All settings live in constructor properties rather than fragment arguments, so only an instance
 * built through this constructor carries them, which is why onCreate closes a recreated one.
 */
class NormalDialog(
    val type: Int? = null,//交互埋点
    val title: String? = null,
    val content: String? = null,
    val cancel: String? = "取消",
    val ok: String = "确认",
    val userEt: Boolean = false,
    val onSuccess: (String?) -> Unit = {},
    val onCancel: () -> Unit = {},
    val onDissmiss: () -> Unit = { },
    val cancelAble: Boolean = true,
    val innerView: View? = null
) : DialogFragment() {

    /**
     * 显示呼叫电话
     */
    companion object {
        fun showPhoneDialog(context: Context?, phone: String?, type: Int = 0) {
            // When isNull holds for the phone, only a toast is shown and no dialog opens.
            if (phone.isNull()) {
                toast("客户未绑定联系手机号")
            } else {
                showDialog(title = phone, type = type, ok = "呼叫", onSuccess = {
                    try {
                        // ACTION_CALL dials directly instead of opening the dialer; if starting it
                        // throws, for example without the call permission, the catch shows a toast
                        // and the tracking below is skipped.
                        val intent = Intent()
                        intent.action = Intent.ACTION_CALL
                        intent.data = Uri.parse("tel:$phone")
                        context?.startActivity(intent)

                        if (context != null) {
                            // Type 0 is the default, so a caller that passes no type still sends
                            // the first event here.
                            when (type) {//拨打电话弹窗确认
                                NORMALDIALOG_0 -> {
                                    //神策埋点
                                    trackerClickEvent("点击呼叫", "拨打号码", "选中手机号：客户手机号码${phone}", false, "号码弹框页", true)
                                }
                                NORMALDIALOG_1 -> {
                                    //神策埋点
                                    trackerClickEvent("拨打电话", "呼叫", null, false, "客户聊天会话页", false)
                                }
                                NORMALDIALOG_2 -> {
                                    //神策埋点
                                    trackerClickEvent("点击呼叫", "拨打号码", "选中手机号：区域经营-${phone}", false, "号码弹框页", true)
                                }
                                NORMALDIALOG_3 -> {
                                    //神策埋点
                                    trackerClickEvent("点击呼叫", "拨打号码", "选中手机号：艾师傅-${phone}", false, "号码弹框页", true)
                                }
                                NORMALDIALOG_4 -> {
                                    trackerClickEvent("拨打电话", "呼叫", null, false, "客户待办会话页", false)
                                }
                                NORMALDIALOG_5 -> {
                                    trackerClickEvent("拨打电话", "呼叫", null, false, "客户详情页", false)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        toast("无法拨打电话")
                    }
                }, onDissmiss = {
                    context?.run {
                        // This runs on every dismissal, including the one after the ok button, so
                        // these events go out whether or not a call was placed; type 0 has no
                        // event here.
                        when (type) {//拨打电话弹窗消失
                            NORMALDIALOG_1 -> {
                                trackerClickEvent("拨打电话", "取消", null, false, "客户聊天会话页", false)
                            }
                            NORMALDIALOG_2 -> {
                                trackerClickEvent("拨打电话-区域经营", "取消", null, false, "客户详情页", false)
                            }
                            NORMALDIALOG_3 -> {
                                trackerClickEvent("拨打电话-艾师傅", "取消", null, false, "客户详情页", false)
                            }
                            NORMALDIALOG_4 -> {
                                trackerClickEvent("拨打电话", "取消", null, false, "客户待办会话页", false)
                            }
                            NORMALDIALOG_5 -> {
                                trackerClickEvent("拨打电话", "取消", null, false, "客户详情页", false)
                            }
                        }
                    }
                })
            }
        }

        fun showDialog(
            title: String?,//dialog标题
            content: String? = null,//dialog内容
            type: Int = 0,//交互埋点
            cancel: String? = "取消",//取消
            ok: String = "确认",//确认
            userEt: Boolean = false,//内容区使用内嵌EditText控件
            onSuccess: (String?) -> Unit = {},// 确认回调
            onCancel: () -> Unit = {},//取消回调
            onDissmiss: () -> Unit = {},//消失回调
            cancelAble: Boolean = true,//允许通过点击Dialog窗口之外来关闭Dialog
            innerView: View? = null//内支持的自定义view
        ) {
            // The dialog is only created and shown inside this block, using the
            // supportFragmentManager of the activity it supplies.
            doWithAppActivity {
                NormalDialog(type, title, content, cancel, ok, userEt, onSuccess, onCancel, onDissmiss, cancelAble, innerView)
                    .showSafeX(it.supportFragmentManager)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again by the system after a rotation or a restored process, the dialog no longer
        // has the caller's values and actions, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    //创建View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent, so the root's layout params from the XML are not applied and
        // the dialog window decides its size.
        val inflate = View.inflate(activity, R.layout.dialog_normal, null)
        // A color value of 0 is fully transparent, so the layout's own background shows instead of
        // the window's default frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        //关闭
        inflate.findViewById<TextView>(R.id.dialog_close).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        //自定义innerView
        innerView?.run {
            // addView throws if innerView already has a parent, so one instance cannot sit in two
            // open dialogs at once.
            inflate.findViewById<FrameLayout>(R.id.dialog_frg).addView(this)
        }
        //允许通过点击Dialog窗口之外来关闭Dialog
        dialog?.setCanceledOnTouchOutside(cancelAble)
        //是否可以通过返回键取消Dialog
        dialog?.setCancelable(cancelAble)
        //标题
        inflate.findViewById<TextView>(R.id.dialog_title).setText(title.toSafe())
        //取消
        if (cancel.isNull()) {
            // With no cancel text the close button and the center view are hidden, leaving ok as
            // the only button.
            inflate.findViewById<TextView>(R.id.dialog_close).hide()
            inflate.findViewById<View>(R.id.dialog_center).hide()
        } else {
            inflate.findViewById<TextView>(R.id.dialog_close).setText(cancel.toSafe())
        }
        //确认
        inflate.findViewById<TextView>(R.id.dialog_ok).setText(ok.toSafe())
        //内容
        content?.run {
            // Content is parsed as HTML, so markup in it is rendered rather than shown as text.
            inflate.findViewById<TextView>(R.id.dialog_content).setText(Html.fromHtml(this))
            inflate.findViewById<TextView>(R.id.dialog_content).show()
        }
        //EditText
        if (userEt) {
            inflate.findViewById<EditText>(R.id.dialog_et).show()
        }
        //确定事件
        inflate.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            dismiss()
            // The value passed on is the typed text when userEt is set, otherwise content as
            // given, which is null when none was supplied.
            onSuccess.invoke(
                if (userEt) {
                    inflate.findViewById<EditText>(R.id.dialog_et).text.toString()
                } else {
                    content
                }
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        //取消事件
        inflate.findViewById<TextView>(R.id.dialog_close).setOnClickListener {
            dismiss()
            onCancel.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        return inflate
    }

    //消失监听
    override fun onDismiss(dialog: DialogInterface) {
        // Called before super so the callback runs for every way of closing: ok, close, back or
        // outside touch.
        onDissmiss.invoke()
        super.onDismiss(dialog)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This and the overrides below only report fragment visibility and view creation to the
        // auto-track helper, so the dialog is tracked like a page.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
