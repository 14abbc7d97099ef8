/*
 * Shows a deposit confirmation letter for one order and lets the user send it as an image. `start`
 * passes the customer, project, building and order number as extras. `onCreate` fills the styled
 * letter text, keeps the send button disabled and calls `getOrderDetail`, which enables the button
 * once a deposit amount arrives. Sending draws `earnest_view` into a JPEG in the cache directory,
 * posts it as an `OnImageSend` event, closes any open order list screen, records tracking events
 * and finishes.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.OnImageSend
import com.melrador.simba.api.domain.OrderMoneyResponse
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading
import com.melrador.simba.http.http
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.widget.NormalDialog
import java.io.BufferedOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_earnest_money.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 定金审核
 */
class EarnestMoneyReviewActivity : BaseActivity() {

    /**
     * Only `orderNo` is checked on arrival. The other extras may be null and are inserted into the
     * letter text as they are. A null context starts nothing.
     */
    companion object {
        fun start(context: Context?, userName: String?, project: String?, building: String?, orderNo: String) {
            context?.startActivity(
                Intent(context, EarnestMoneyReviewActivity::class.java).putExtra("userName", userName)
                    .putExtra("project", project).putExtra("building", building).putExtra("orderNo", orderNo)
            )
        }
    }

    /**
     * `color` highlights names, places and the greeting name in the HTML spans. `tvColor` is the
     * plain body text colour.
     */
    private val color = "#DC772B"
    private val tvColor = "#444444"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earnest_money)
        val orderNo = intent.getStringExtra("orderNo")
        // The deposit amount cannot be fetched without an order number, so the screen closes at
        // once.
        if (orderNo.isEmpty()) {
            toast("订单异常请重试")
            finish()
            return
        }
        order_back.setOnClickListener { finish() }
        name.text = Html.fromHtml(
            "亲爱的<b><font color=\"$color\">${intent.getStringExtra("userName")}</font></b>您好："
        )
        thanks_for.text = Html.fromHtml(
            "<font color=\"$tvColor\">感谢您选择<b>示例家居，</b>" + "<br/>您已成功缴纳定金</font>"
        )
        desc.text = Html.fromHtml(
            "自您定金之日起，我们为您在<b><font color=\"$color\">${intent.getStringExtra("project")}${intent.getStringExtra("building")}" +
                    "</font></b>的新居，提供全过程的贴心置家服务，为了方便的沟通，我们为您配备了<b>专属微信客服小示，</b>让" +
                    "您<b>省心、审美、省钱，</b>是我们服务的目标。"
        )
        // The button stays disabled until `getOrderDetail` gets a non-null deposit amount, so a
        // letter without an amount cannot be sent.
        title_tl.isEnableSubmit(false)
        // The date is the device's current date, not a date taken from the order.
        time.text = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date())
        showLoading()
        getOrderDetail(orderNo)
        title_tl.showBack()
        title_tl.showSubmit("发送") {
            showLoading()
            launch(Dispatchers.IO) {
                // The bitmap takes the view's current size, so the view must already be laid out
                // with a non-zero width and height, as `createBitmap` requires.
                val bitmap = Bitmap.createBitmap(
                    earnest_view.width, earnest_view.height, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // JPEG has no alpha channel, so a white fill keeps transparent parts of the view
                // from turning black.
                canvas.drawColor(Color.WHITE)
                earnest_view.draw(canvas)
                // A millisecond timestamp name gives each send its own cache file.
                val file = File(cacheDir, "${System.currentTimeMillis()}")
                val outputStream = file.outputStream()
                val bos = BufferedOutputStream(outputStream)
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                } finally {
                    // If closing the stream fails, the file may be incomplete, so the send stops
                    // before anything is posted.
                    try {
                        bos.close()
                    } catch (e: Exception) {
                        dismissLoading()
                        toast(getString(R.string.big_img_upload_again))
                        e.printStackTrace()
                        return@launch
                    }
                }
                // The image is handed on as an event, and whoever receives it does the actual
                // sending.
                sendPost(OnImageSend(file))
                // 尝试关闭订单列表页面
                try {
                    // Finishes the first `UserOrderListActivity` found on the stack, if there is
                    // one. Errors are only logged, so the send still completes.
                    CommonLibInit.activityLifecycleHelper.activityStack.firstOrNull {
                        it is UserOrderListActivity
                    }?.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                trackerClickEventBase("发送定金函", "发送成功", "订单号：$orderNo")
                trackerShortcutClickEvent(
                    EventShortcutBean(
                        category = "3002",
                        sendEarnestTime = "${System.currentTimeMillis()}",
                        orderNum = "$orderNo"
                    )
                )
                // The check avoids finishing a screen that is already closing.
                if (!isFinishing) finish()
            }
        }
    }

    /**
     * On success, the work switches to the main thread to update views. A missing amount opens a
     * retry dialog that calls this method again. A request failure shows a toast and closes the
     * screen.
     */
    private fun getOrderDetail(orderNo: String?) {
        http<OrderMoneyResponse> {
            setApi(aladdinStore.getOrderMoney((OrderRequest(orderNo = orderNo))))
            onSuccess {
                launch(Dispatchers.Main) {
                    dismissLoading()
                    if (it?.data?.depositAmount.isNotNull()) {
                        title_tl.isEnableSubmit(true)
                        money.text = it?.data?.depositAmount.toSafe()
                    } else {
                        NormalDialog.showDialog(
                            "获取订单失败请重试",
                            ok = "重试",
                            onSuccess = { getOrderDetail(orderNo) }
                        )
                    }
                }
            }
            onFailed {
                toast("获取订单失败")
                finish()
            }
        }
    }

}
