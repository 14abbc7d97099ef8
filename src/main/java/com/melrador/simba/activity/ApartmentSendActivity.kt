/*
 * Shows one image full screen in a zoomable PhotoView. When the title bar's 发送 action is tapped,
 * it downloads that image as a file and passes it to sendPost. The URL and an order number arrive
 * as extras from start, and the order number is used only for tracking. After the send attempt,
 * the screen finishes the first UserOrderListActivity found in the activity stack and then itself.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OnImageSend
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.setUrl
import com.melrador.simba.ex.showLoading
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.widget.TitleLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApartmentSendActivity:BaseActivity() {

    companion object{

        fun start(context: Context?, url:String, orderNum:String) {
            context?.let {
                it.startActivity(Intent(it, ApartmentSendActivity::class.java)
                        .putExtra("url", url)
                        .putExtra("orderNum", orderNum)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earnest_money)
        // The layout's existing children are cleared so the PhotoView added below is its only
        // content.
        findViewById<RelativeLayout>(R.id.earnest_view).removeAllViews()

        val photoView = PhotoView(this)
        photoView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // A missing url extra yields the text "null!original", since Kotlin concatenates null as
        // "null". The same string is used for display and for the download.
        val url = intent.getStringExtra("url")+"!original"
        LogUtils.httpLog("----->" + "ApartmentSendActivity url = $url")

        photoView.setUrl(url)

        findViewById<RelativeLayout>(R.id.earnest_view).addView(photoView)
        findViewById<ImageView>(R.id.order_back).setOnClickListener {
            finish()
        }
        findViewById<TitleLayout>(R.id.title_tl).showBack()

        findViewById<TitleLayout>(R.id.title_tl).showSubmit("发送") {
            showLoading()
            // Glide's blocking get() must not run on the main thread, so the download runs on the
            // IO dispatcher.
            launch(Dispatchers.IO) {
                try {
                Glide.with(this@ApartmentSendActivity)
                        .asFile()
                        .load(url)
                        .submit().apply {
                            // get() waits for the download. The file is sent only if it exists as
                            // a regular file.
                            if (get().isFile) {
                                sendPost(OnImageSend(get()))
                            }
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // These tracking calls run whether or not the download succeeded, because the
                // catch above only prints the exception.
                trackerClickEventBase("发送户型图", "发送成功", "订单号：${intent.getStringExtra("orderNum")}")
                //数据埋点-快捷消息发送
                val time = System.currentTimeMillis().toString()
                val orderNum = intent.getStringExtra("orderNum")
                trackerShortcutClickEvent(
                    EventShortcutBean(
                        category = "3015",
                        orderNum = orderNum,
                        sendHouseTypeTime = time
                    )
                )
                // Hiding the loading view and finishing activities are switched back to the main
                // thread.
                launch(Dispatchers.Main) {
                    dismissLoading()
                    try {
                        // Only the first matching activity in the stack is finished. The catch
                        // keeps a failure here from skipping this screen's own finish().
                        for (it in CommonLibInit.activityLifecycleHelper.activityStack) {
                            if (it is UserOrderListActivity) {
                                it.finish()
                                break
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    finish()
                }
            }
        }
    }
}
