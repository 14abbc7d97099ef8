/*
 * Shows a web page inside an X5 WebView and wires it to native screens. The "from" extra picks the
 * title bar: back navigation alone, or a send button that posts the page as a link through
 * SendPlanH5Link and closes the screens that led here. The page can call back through the
 * "navigation" and "plan" JavaScript objects, and Plan.submit returns or posts the link depending
 * on the same "from" value. The chrome client handles file picking, which ends in
 * onActivityResult, and fullscreen video, which uses the custom-view fields.
 */
package com.melrador.simba.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.wechat.Wechat

import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.adaptation.Density
import com.melrador.commonlib.ex.copy
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.addRightMargin
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.commonlib.utils.TimeIntervalUtil
import com.melrador.imcore.log.Log
import com.melrador.push.ShareUtils
import com.melrador.saasapp.R
import com.melrador.simba.DNA_HOST
import com.melrador.simba.HUODONG_HOST
import com.melrador.simba.IHOME_HOST
import com.melrador.simba.M_HOST
import com.melrador.simba.WAP_HOST
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.api.domain.SendPlanH5Link
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading
import com.melrador.simba.fragment.WebBoxDialog
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.TitleLayout
import com.melrador.simba.widget.dweb.DWebView
import com.mikepenz.iconics.view.IconicsImageView
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_web_bridge.*

import org.json.JSONObject

/**
 * The request code for the media picker; onActivityResult acts only on results that carry it.
 */
const val FILE_CHOOSER_RESULT_CODE = 10000
/**
 * The values below are compared against the "from" extra, both in onCreate and in Plan.submit.
 */
const val PAGE_PLAN_DETAIL = 2
const val PAGE_FROM_CHAT = 3
const val PAGE_FROM_WORK_ORDER = 4
const val PAGE_FROM_USER_DETAIL = 5
const val PAGE_PLAN_SELF = 6
const val PAGE_EQUITY_CAL = 7
const val PAGE_PLAN_VERSION = 8

class WebBridgeActivity : BaseActivity() {
    /**
     * The three custom-view fields are set together by showCustomView and cleared together by
     * hideCustomView; a non-null customView means fullscreen video is on screen.
     */
    private var fullscreenContainer: FrameLayout? = null
    private var customView: View? = null
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Pending single-Uri callback from the older openFileChooser forms; it is answered once and
     * then nulled.
     */
    var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending multi-Uri callback from onShowFileChooser; onActivityResultAboveL answers it and
     * nulls it.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Density.cancelThisPage(this)
        setContentView(R.layout.activity_web_bridge)
        DWebView.setWebContentsDebuggingEnabled(false)
        val fullUrl = intent.getStringExtra("url")
        // A missing extra gives 0, which matches none of the branches below and falls to the plain
        // back-button title bar.
        val from = intent.getIntExtra("from", 0)
        //设置titleBar
        if (PAGE_PLAN_DETAIL == from) {
            title_tl.show()
            title_tl.findViewById<IconicsImageView>(R.id.title_back).show()
            // Back steps through the page history first and closes the screen only when no history
            // is left.
            title_tl.findViewById<IconicsImageView>(R.id.title_back).setOnClickListener {
                if (web_view.canGoBack()) {
                    web_view.goBack()
                } else {
                    finish()
                }
            }
            title_tl.setTitle(intent.getStringExtra("title"))
            // Send builds the link payload of desc, appRouter, url, title and image, posts it, and
            // closes the plan list and this screen.
            title_tl.showSubmit(getString(R.string.send)) {
                val resultIntent = Intent()
                val type = intent.getIntExtra("type", -1)
                if (1 == type || 6 == type) {
                    resultIntent.putExtra("desc", intent.getStringExtra("shortDesc"))
                    val appRouter = String.format(
                        "native://decoration/dnaDetail?dnaId=%s",
                        intent.getStringExtra("solutionId")
                    )
                    resultIntent.putExtra("appRouter", appRouter)
                } else {
                    // An absent or empty solutionDesc falls back to the stock send description
                    // from resources.
                    val shareDesc =
                        if (intent.getStringExtra("solutionDesc").isNotNull() && intent.getStringExtra("solutionDesc").length > 0) {
                            intent.getStringExtra("solutionDesc")
                        } else {
                            getString(R.string.plan_h5_send_desc)
                        }
                    resultIntent.putExtra("desc", shareDesc)
                    val appRouter = String.format(
                        "rn://decoration/SolutionDetailPage?programId=%s&dataType=solution&solutionVersionId=%s&orderId=%s",
                        intent.getStringExtra("solutionId"),
                        intent.getStringExtra("solutionVersionId"),
                        intent.getStringExtra("orderId")
                    )
                    resultIntent.putExtra("appRouter", appRouter)
                }
                resultIntent.putExtra("url", fullUrl)
                resultIntent.putExtra("title", intent.getStringExtra("title"))
                resultIntent.putExtra("image", intent.getStringExtra("thumbUrl"))
                val startResult = FunctionResult(4, resultIntent)
                SendPlanH5Link(startResult).sendPost()
                // The type defaults to -1 when the extra is missing.
                PlanShortCutTrack(intent.getStringExtra("solutionId"), 4, 0, 0, intent.getIntExtra("type", -1)).sendPost()

                // Closes every PlanListActivity in the stack, so finishing here lands past the
                // plan list.
                CommonLibInit.activityLifecycleHelper.activityStack?.forEach {
                    if (it is PlanListActivity) {
                        it.finish()
                    }
                }
                finish()
            }
            title_tl.findViewById<TextView>(R.id.title_submit).addRightMargin(10f.toPx())

            title_tl.showMenu(
                SimbaITypeface.Icon.sim_gengduo
            ) {
                val type = intent.getIntExtra("type", -1)
                // The tab name only labels tracking events. Types 8 and 9 share a label, and every
                // other type, including -1, is labelled as the chat page.
                val currenTabName = when (type) {
                    0 -> {
                        "专属方案"
                    }
                    1 -> {
                        "DNA"
                    }
                    5 -> {
                        "交付官-关联签约方案"
                    }
                    6 -> {
                        "交付官-关联DNA"
                    }
                    8 -> {
                        "版本方案"
                    }
                    9 -> {
                        "版本方案"
                    }
                    else -> {
                        "会话聊天页"
                    }
                }
                val log =  "当前TAB签名称：$currenTabName 名称：${intent.getStringExtra("title")}"
                // The dialog reports the tapped position; onShareBoxClick does the action, and the
                // matching tracking event follows for positions 0 to 2.
                WebBoxDialog.showWebBox(this) {
                    onShareBoxClick(it)
                    when (it) {
                        0 -> {
                            //跳转至微信分享
                            trackerClickEvent("点击转发至微信", "跳转至微信分享",log,false,"$currenTabName-更多操作弹框",false)
                        }
                        1 -> {
                            //复制链接
                            trackerClickEvent("点击复制链接", "复制成功",log, false, "$currenTabName-更多操作弹框",false)
                        }
                        2 -> {
                            //刷新页面
                            trackerClickEvent("点击刷新页面", "刷新页面",log, false, "$currenTabName-更多操作弹框",false)
                        }
                    }
                }
                // Logs the menu tap itself and runs as soon as the dialog is shown, before any
                // choice is made.
                trackerClickEventBase("点击...按钮","显示更多操作弹框",log, false, currenTabName, false)
            }

        } else if (PAGE_FROM_CHAT == from || PAGE_FROM_USER_DETAIL == from) {
            // Only the user-detail entry sets a fixed title; the chat entry keeps whatever title
            // the layout holds.
            if (PAGE_FROM_USER_DETAIL == from) {
                title_tl.setTitle("客户在禾木生命线")
            }
            title_tl.show()
            title_tl.findViewById<IconicsImageView>(R.id.title_back).show()
            title_tl.findViewById<IconicsImageView>(R.id.title_back).setOnClickListener {
                if (web_view.canGoBack()) {
                    web_view.goBack()
                } else {
                    finish()
                }
            }
        } else if (PAGE_EQUITY_CAL == from) {
            // The equity calculator passes its own desc and appRouter extras through unchanged and
            // closes any CalculatorTabActivity instances.
            title_tl.show()
            title_tl.showBack()
            title_tl.setTitle(intent.getStringExtra("title"))
            title_tl.showSubmit(getString(R.string.send)) {
                val resultIntent = Intent()
                resultIntent.putExtra("desc", intent.getStringExtra("desc"))
                resultIntent.putExtra("url", fullUrl)
                resultIntent.putExtra("title", intent.getStringExtra("title"))
                resultIntent.putExtra("image", intent.getStringExtra("thumbUrl"))
                resultIntent.putExtra("appRouter", intent.getStringExtra("appRouter"))
                val startResult = FunctionResult(4, resultIntent)
                SendPlanH5Link(startResult).sendPost()
                CommonLibInit.activityLifecycleHelper.activityStack?.forEach {
                    if (it is CalculatorTabActivity) {
                        it.finish()
                    }
                }
                finish()
                // finish() does not end this lambda, so the tracking call still runs after it.
                trackerClickEventBase(
                    "点击发送按钮",
                    "发送成功",
                    "当前TAB签：权益计算",
                    false,
                    "权益介绍页面",
                    false
                )
            }
        } else {
            title_tl.show()
            title_tl.findViewById<IconicsImageView>(R.id.title_back).show()
            title_tl.findViewById<IconicsImageView>(R.id.title_back).setOnClickListener {
                if (web_view.canGoBack()) {
                    web_view.goBack()
                } else {
                    finish()
                }
            }
        }

        var webSettings = web_view.settings
        // Replaces the whole user-agent string rather than appending to it.
        webSettings.userAgentString = "simba"

        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.allowFileAccess = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.databaseEnabled = true
        // The database, app-cache and geolocation stores each live in a private app directory.
        webSettings.databasePath = getDir("databases", Context.MODE_PRIVATE).path
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        var appCachePath = getDir("appcache", Context.MODE_PRIVATE).path
        webSettings.setAppCachePath(appCachePath)
        webSettings.setGeolocationEnabled(true)
        var geolocationDatabasePath = getDir("geolocation", Context.MODE_PRIVATE).path
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath)
        webSettings.setSupportMultipleWindows(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, lets a secure page load some insecure content under the
            // platform's compatibility rules.
            webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Lets page media start without a user tap.
        webSettings.mediaPlaybackRequiresUserGesture = false

        // createInstance must run before getInstance, which needs an existing instance.
        CookieSyncManager.createInstance(this);
        val cookieManager = CookieSyncManager.getInstance();
        cookieManager.sync();

        web_view.webViewClient = webClient;
        web_view.webChromeClient = webChromeClient;

        web_view.loadUrl(fullUrl)
        Log.d("h5_url",fullUrl)
        // Each object is registered through both addJavascriptObject and addJavascriptInterface,
        // and every call gets its own instance. Plan's last argument is an empty string.
        web_view.addJavascriptObject(Navigation(this, from), "navigation")
        web_view.addJavascriptObject(Plan(this, from, ""), "plan")
        web_view.addJavascriptInterface(Navigation(this, from), "navigation")
        web_view.addJavascriptInterface(Plan(this, from, ""), "plan")

        // A download link is handed to the system ACTION_VIEW handler and this screen closes; an
        // empty link only shows a toast.
        web_view.setDownloadListener { url, _, _, _, _ ->
            if (url.isNotEmpty()) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                ContextCompat.startActivity(this, intent, null)
                finish()
            } else {
                "文件链接不存在！".toast()
            }
        }
    }

    override fun onDestroy() {
        // Errors during teardown are only printed, so super.onDestroy() still runs.
        try {
            web_view.removeAllViews()
            web_view.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * 分享框点击
     */
    fun onShareBoxClick(position: Int) {
        // Positions match the WebBoxDialog choices handled in onCreate: 0 is share, 1 is copy
        // link, 2 is reload.
        when (position) {
            0 -> {
                val type = intent.getIntExtra("type", -1)
                // The description follows the same rule as the send button: shortDesc for types 1
                // and 6, otherwise solutionDesc or the stock text. Each value goes through toSafe
                // before it is shared.
                val desc = if (1 == type || 6 == type) {
                    intent.getStringExtra("shortDesc").toSafe()
                } else {
                    if (intent.getStringExtra("solutionDesc")
                            .isNotNull() && intent.getStringExtra("solutionDesc").toSafe().isNotEmpty()
                    ) {
                        intent.getStringExtra("solutionDesc")
                    } else {
                        getString(R.string.plan_h5_send_desc)
                    }.toSafe()
                }
                // Shares the "url" extra, which is the page first opened and not the current one.
                // Only a share error reaches the user, as a toast.
                ShareUtils.shareWxWeb(
                    this,
                    Wechat.Name,
                    intent.getStringExtra("title").toSafe(),
                    desc,
                    intent.getStringExtra("url").toSafe(),
                    intent.getStringExtra("thumbUrl").toSafe(),
                    object : PlatActionListener {
                        override fun onComplete(
                            platform: Platform?,
                            action: Int,
                            data: HashMap<String, Any>?
                        ) {
                        }

                        override fun onCancel(platform: Platform?, action: Int) {
                        }

                        override fun onError(
                            platform: Platform?,
                            action: Int,
                            errorCode: Int,
                            error: Throwable?
                        ) {
                            "分享失败".toast()
                        }

                    })
            }
            1 -> {
                //复制链接
                (intent.getStringExtra("title") + "\n" + web_view.url).copy()
                "复制成功，快去粘贴吧".toast()
            }
            2 -> {
                //刷新页面
                web_view.reload()
            }
        }
    }

    /**
     * Opens the matching detail screen in another app through a deep link. If no app handles the
     * scheme, startActivity throws, and the catch shows a long toast.
     */
    fun share2Ihome() {
        // The cast assumes the "login" preference holds a BetaLogin; its simbaUserId is appended
        // with the user name and an app flag.
        var params =
            "&shuKe_userName=${PrefUtil.getInstance().getPreferencesVal("loginUserName", "")}&shuKe_simbaUserId=${(PrefUtil.getInstance()
                .getPreferencesObj("login") as BetaLogin).simbaUserId}&shuKe_app=true"

        // Types 1 and 6 build the native DNA link; others build the rn solution link. Every link
        // gets a millisecond time parameter followed by params.
        var url = when (intent.getIntExtra("type", -1)) {
            1, 6 -> {
                "melrador-native://decoration/dnaDetail?dnaId=${intent.getStringExtra("solutionId")}&time=${System.currentTimeMillis()}${params}"
            }
            else -> {
                // orderId is added only when present and non-empty, so the link never carries an
                // empty orderId.
                if (intent.getStringExtra("orderId").isNullOrEmpty()) {
                    "melrador-rn://decoration/SolutionDetailPage?programId=${intent.getStringExtra("solutionId")}&solutionVersionId=${intent.getStringExtra("solutionVersionId")}&time=${System.currentTimeMillis()}${params}"
                } else {
                    "melrador-rn://decoration/SolutionDetailPage?programId=${intent.getStringExtra("solutionId")}&solutionVersionId=${intent.getStringExtra("solutionVersionId")}&orderId=${intent.getStringExtra("orderId")}&time=${System.currentTimeMillis()}${params}"
                }
            }
        }
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets the deep link's target start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            overridePendingTransition(0, 0)
            startActivity(intent)
        } catch (ex: Throwable) {
            "没有找到禾木APP，请下载安装".longToast()
        }
    }


    private val webClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Every page start shows the loading indicator, and onPageFinished hides it.
            showLoading(1)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissLoading()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url?.startsWith("tel:")!!) {
                // tel: links open the dialer with the number filled in. The page is then reloaded,
                // and true tells the view not to load the link itself.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
                view?.reload()
                return true
            } else if (url!!.startsWith("ihome")) {
                // Returning false lets the WebView handle "ihome" addresses with its own default
                // behaviour.
                return false
            } else if (Uri.parse(url).host !in listOf(intent.getStringExtra("url").toSafe(), M_HOST, HUODONG_HOST, DNA_HOST, WAP_HOST, IHOME_HOST)
                    .map { Uri.parse(it).host }) {
                // An address off the opened page's host and the app's own web hosts leaves for the
                // system's viewer, away from the page's native bridges.
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                // runCatching keeps a missing handler from crashing the page; the link is consumed
                // either way.
                return true
            } else {
                // An address on an allowed host is loaded into the same view, so it stays under
                // this client and the JavaScript bridges.
                view?.loadUrl(url)
                return true
            }
        }
    }

    private val webChromeClient = object : WebChromeClient() {

        // The openFileChooser forms serve older WebView versions; each stores a single-Uri
        // callback and opens the same picker.
        fun openFileChooser(valueCallback: ValueCallback<Uri>) {
            uploadMessage = valueCallback
            openImageChooserActivity()
        }

        fun openFileChooser(valueCallback: ValueCallback<*>, acceptType: String) {
            uploadMessage = valueCallback as ValueCallback<Uri>
            openImageChooserActivity()
        }

        override fun openFileChooser(
            valueCallback: ValueCallback<Uri>,
            acceptType: String,
            capture: String
        ) {
            uploadMessage = valueCallback
            openImageChooserActivity()
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Returning true promises that filePathCallback will be answered, which
            // onActivityResultAboveL does even on cancel.
            uploadMessageAboveL = filePathCallback
            openImageChooserActivity()
            return true
        }

        // A 1×1 bitmap stands in for the video poster; the loading indicator is also hidden here.
        override fun getDefaultVideoPoster(): Bitmap? {
            dismissLoading()
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        override fun getVideoLoadingProgressView(): View? {
            // A blank full-size frame is shown while video loads.
            return FrameLayout(this@WebBridgeActivity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }

        override fun onShowCustomView(
            view: View?,
            callback: IX5WebChromeClient.CustomViewCallback?
        ) {
            // Fullscreen starts only when both the view and the callback are non-null.
            view?.let { v ->
                callback?.let {
                    showCustomView(v, it)
                }
            }
        }

        override fun onHideCustomView() {
            hideCustomView()
        }

    }

    private fun showCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
        // If a custom view is already showing, the new request is refused at once by telling its
        // callback the view was hidden.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }

        window.decorView
        val decor = window.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(this)
        fullscreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
        // The video view is wrapped in a black, touch-eating holder and added on top of the
        // window's decor view.
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
    }

    private fun hideCustomView() {
        // Does nothing when no fullscreen view is showing, so extra hide calls are harmless.
        if (customView == null) {
            return
        }
        setStatusBarVisibility(true)

        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // The stored callback is notified only after the holder is removed and the fields are
        // cleared.
        customViewCallback?.onCustomViewHidden()
        web_view.visibility = View.VISIBLE
    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // FLAG_FULLSCREEN is the mask, so passing 0 clears it and shows the status bar, while
        // passing the flag sets it and hides the bar.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(
            flag,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
    /**
     * One match-parent params object is used for both the holder and the video view inside it.
     */
    protected val COVER_SCREEN_PARAMS =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    //打开图片/视频选择器，请求码 10000
    private fun openImageChooserActivity() {
        val chooserIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE)
        chooserIntent.type = "*/*"
        chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        startActivityForResult(Intent.createChooser(chooserIntent, "打开相册"), FILE_CHOOSER_RESULT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback the result is dropped.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return
            }
            // A Uri is taken only from an OK result that carries single-item data; a cancel leaves
            // result null.
            val result = if (data != null && resultCode == Activity.RESULT_OK) data.data else null
            if (result != null) {
                // The multi-Uri callback takes priority. It gets the full Intent on success, or
                // null on cancel so it can report an empty result.
                if (uploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data)
                } else if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(result)
                    uploadMessage = null
                }
            } else {
                if (uploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, null)
                } else if (uploadMessage != null) {
                    // On cancel, the single-Uri callback receives null, which ends the page's
                    // pending pick.
                    uploadMessage?.onReceiveValue(result)
                    uploadMessage = null
                }
            }
        }
    }

    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE) {
            return
        }
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val dataString = intent.dataString
            val clipData = intent.clipData
            //多选
            if (clipData != null) {
                // Multi-select fills one Uri per clip item. For example, three picked files give a
                // three-element array.
                results = Array(clipData.itemCount) { i ->
                    val item = clipData.getItemAt(i)
                    item.uri
                }
            }
            // When the Intent also has a data string, the single parsed Uri replaces the clip
            // array.
            if (dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }
        }
        // The callback is answered exactly once, with null on cancel. It is then nulled so the
        // next picker can register.
        uploadMessageAboveL?.onReceiveValue(results)
        uploadMessageAboveL = null
    }

    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        /**
         * Consumes every touch, so taps during fullscreen video never reach the page underneath.
         */
        override fun onTouchEvent(evt: MotionEvent?): Boolean {
            return true
        }

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }
    }


    class Navigation(private val mContext: Activity, private val from: Int) {

        /**
         * Called from page script; it closes the screen whatever params hold and ignores the page
         * history.
         */
        @JavascriptInterface
        fun goBack(params: Any?) {
            mContext.finish()
        }
    }

    class Plan(private val mContext: Activity, private val from: Int, private val customerSimbaUserId: String) {

       @JavascriptInterface
        fun workOrderSubmit(orderId: String?) {
          //点击创建工单埋点
            trackerShortcutClickEvent(EventShortcutBean(category = "3012", orderNum = orderId,submitWorkOrderTime=System.currentTimeMillis().toString()))
          //点击提交工单按钮并创建工单成功埋点
            trackerClickEvent("工单", "提交工单", "订单号：$orderId", false, "工单列表页", false)
        }

        @JavascriptInterface
        fun submit(params: Any?) {
            // Returns without doing anything when keepReOperate() reports false.
            if (!TimeIntervalUtil.keepReOperate()) {
                return
            }
            // Only 0 and the chat, self and version pages act; any other "from" value leaves the
            // screen open.
            when (from) {
                0, PAGE_FROM_CHAT -> {
                    val intent = Intent()
                    // Payloads that are not a JSONObject leave the Intent empty. JSONObject.get
                    // throws if url, title, desc or image is missing.
                    if (params is JSONObject) {
                        intent.putExtra("url", params.get("url").toString())
                        intent.putExtra("title", params.get("title").toString())
                        intent.putExtra("desc", params.get("desc").toString())
                        intent.putExtra("image", params.get("image").toString())
                        if (null == params.opt("rnUrl")) {
                            intent.putExtra(
                                "appRouter",
                                params.get("url").toString().replace("$HUODONG_HOST/#/", "h5://")
                            )
                        } else {
                            intent.putExtra("appRouter", params.get("rnUrl").toString())
                        }
                    }
                    // From 0 the payload goes back to the caller as this screen's result; from
                    // chat it is posted instead.
                    if (from == 0) {
                        mContext.setResult(Activity.RESULT_OK, intent)
                    } else {
                        val startResult = FunctionResult(4, intent)
                        SendPlanH5Link(startResult).sendPost()
                    }
                    mContext.finish()
                }
                PAGE_PLAN_SELF, PAGE_PLAN_VERSION -> {
                    val intent = Intent()
                    if (params is JSONObject) {
                        intent.putExtra("url", params.get("url").toString())
                        intent.putExtra("title", params.get("title").toString())
                        intent.putExtra("desc", params.get("desc").toString())
                        intent.putExtra("image", params.get("image").toString())
                        if (null == params.opt("rnUrl")) {
                            intent.putExtra(
                                "appRouter",
                                params.get("url").toString().replace("$HUODONG_HOST/#/", "h5://")
                            )
                        } else {
                            intent.putExtra("appRouter", params.get("rnUrl").toString())
                        }
                    }
                    val startResult = FunctionResult(4, intent)
                    SendPlanH5Link(startResult).sendPost()
                    // As with the title-bar send, every open PlanListActivity is closed before
                    // this screen finishes.
                    CommonLibInit.activityLifecycleHelper.activityStack?.forEach {
                        if (it is PlanListActivity) {
                            it.finish()
                        }
                    }
                    trackerClickEvent("点击提交意见",
                        "发送客户",
                        null,
                        false,
                        "提交记录页",
                        false,)
                    // Marks the tracked event "1" for the version page and "0" for the own-plan
                    // page.
                    var dealSolutionType=if ( from==PAGE_PLAN_VERSION ) "1" else "0"
                    trackerShortcutClickEvent(EventShortcutBean("3010",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        dealSolutionType,
                        null,
                        System.currentTimeMillis().toString()))
                    mContext.finish()
                }
            }
        }
    }
}
