/*
 * Sets up the app process at startup. onCreate first initializes screen scaling and crash
 * reporting in every process. Only in the process named after the app package does it then set up
 * routing, the greenDAO database, the IM socket client (with a PKCS#12 client certificate outside
 * "dev"), IM logging and live streaming. Downloads, icons, logging, push, the IM observers,
 * analytics, emoji and the Luban/RN container follow in every process. initIM wires
 * MsgServiceObserver events to sendPost, and a login code other than C10007 logs the user out. The
 * static instance and db are assigned only in the main process, so other processes must not read
 * them.
 */
package com.melrador.simba

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import androidx.multidex.MultiDex

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.DeviceUtils
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.google.gson.Gson
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.agconnect.config.LazyInputStream
import com.sylavia.imcore.log.ENV
import com.sylavia.imcore.log.IMLog
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.doDelayUtilEnd
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.im.observer.BacklogCallObserver
import com.melrador.im.observer.ChatCallObserver
import com.melrador.imcore.IMClient
import com.melrador.imcore.IMConnect
import com.melrador.imcore.IMOption
import com.melrador.imcore.MsgServiceObserver
import com.melrador.imcore.SSLContextFactory
import com.melrador.imcore.client.im.common.ImStatus
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.livecore.config.LiveOptions
import com.melrador.container.RNContainerConfig
import com.melrador.luban.core.LubanApplication
import com.melrador.luban.core.LubanManager
import com.melrador.luban.core.PackageList
import com.melrador.luban.core.options.EnvType
import com.melrador.luban.core.options.LubanConfigOptions
import com.melrador.manager.BetaClient
import com.melrador.push.JPushLib
import com.melrador.saasapp.R
import com.melrador.saasapp.reactnative.ReactNativePackage
import com.melrador.sdk.android.analytics.AnalyticsConfigOptions
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.melrador.sdk.android.analytics.entity.PropertyBinder
import com.melrador.simba.api.domain.BacklogLocalDbRefresh
import com.melrador.simba.api.domain.BacklogRefresh
import com.melrador.simba.api.domain.UserRefresh
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.environmental.DoKitUtil
import com.melrador.simba.exctption.LoginException
import com.melrador.simba.ex.launchIO
import com.melrador.simba.greendao.DaoMaster
import com.melrador.simba.greendao.DaoSession
import com.melrador.simba.greendao.MyOpenHelper
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.activity.LoginActivity
import com.melrador.simba.tracker.EventActionBean
import com.melrador.simba.tracker.trackerCategory2001
import com.melrador.simba.tracker.trackerClick
import com.melrador.simba.tracker.trackerLiveOperate
import com.melrador.simba.utils.DiskLogAdapter
import com.melrador.simba.utils.SystemUtil
import com.melrador.simba.viewholder.FooterViewType
import com.melrador.simba.widget.SimbaITypeface
import com.mikepenz.iconics.Iconics
import com.orhanobut.logger.Logger
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.bugly.crashreport.CrashReport
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider
import com.werb.library.MoreType
import com.werb.library.link.RegisterItem
import com.xuhao.didi.socket.client.sdk.client.OkSocketSSLConfig

import io.dcloud.common.DHInterface.ICore
import io.dcloud.feature.internal.sdk.SDK

import java.io.IOException
import java.io.InputStream

import org.json.JSONObject

import timber.log.Timber

class MainApplication : LubanApplication(), ICore.ICoreStatusListener {

    /**
     * instance is assigned only inside the main-process branch of onCreate, so reading it in any
     * other process throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var instance: MainApplication
            private set
    }

    /**
     * mHelper, mDaoMaster and mDaoSession are filled together by setDatabase; if opening the
     * database throws, they stay uninitialized.
     */
    private lateinit var mHelper: MyOpenHelper
    private lateinit var mDaoMaster: DaoMaster
    private lateinit var mDaoSession: DaoSession
    /**
     * Written by setDatabase only, in the main process; stays unset if the helper fails to open
     * the database.
     */
    lateinit var db: SQLiteDatabase
        private set
    /**
     * Built when the application object is constructed, before onCreate. With developer support
     * off, the JS is not taken from a development server, and "index" is the entry module.
     */
    private val mReactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport(): Boolean {
            return false
        }

        override fun getPackages(): List<ReactPackage> {
            // The generated package list is extended with the app's own ReactNativePackage
            // singleton, appended last.
            val packages = PackageList(this).packages
            packages.add(ReactNativePackage.getInstance())
            return packages
        }

        override fun getJSMainModuleName(): String {
            return "index"
        }
    }

    override fun getReactNativeHost(): ReactNativeHost {
        return mReactNativeHost
    }

    override fun onCreate() {
        super.onCreate()
        CommonLibInit.init(this,667F,375F)//设置设计稿的手机屏幕尺寸
        CrashReport.initCrashReport(applicationContext)
        // Bugly uploads are enabled only when the environment name is exactly "prd"; "sit", "dev"
        // and any other name keep it off.
        CrashReport.enableBugly(USE_ENV.name == "prd")
        LogUtils.httpLog("----->MainApplication onCreate")
        // 下面代码确保只在主进程进行初始化
        if (inMainProcess()) {
            ARouter.openDebug()
            ARouter.openLog()
            ARouter.init(this)
            // Set here rather than at the top of onCreate, so only the main process has a usable
            // instance.
            instance = this
            DoKitUtil.init(this)
            setDatabase()
            // Every IMOption field, including the SSL config below, must be filled before
            // IMClient.init reads the option.
            val option = IMOption()
            option.ip = IM_HOST
            option.port = IM_PORT
            option.loginTimeOut=15000
            option.setmPulseFrequency(10000)
            //如果是发布环境使用双向证书验证的秘钥
            if (USE_ENV.name != "dev") {
                // "sit" loads ssl_sit.p12; every other non-dev name, "prd" included, loads
                // ssl_pre.p12. The asset stream and its password are turned into socket, key and
                // trust managers.
                val socketFactoryBean = SSLContextFactory.getSocketFactoryPEM(
                    this, assets.open(if (USE_ENV.name == "sit") "ssl_sit.p12" else "ssl_pre.p12"), "123456"
                )
                // The key managers present the client certificate, and the trust managers decide
                // which server certificates are accepted, giving two-way verification.
                option.setSSLConfig(
                    OkSocketSSLConfig.Builder()
                        .setCustomSSLFactory(socketFactoryBean.sSLSocketFactory)
                        .setKeyManagers(socketFactoryBean.keyManagers)
                        .setTrustManagers(socketFactoryBean.trustManagers)
                        .setProtocol("SSL")
                        .build()
                )
            }
            // Must follow the option setup above; the observers registered in initIM go through
            // IMClient.getService.
            IMClient.init(this, option)
            // Only "sit" maps to ENV.SIT; "prd", "dev" and any other name map to ENV.PRD.
            IMLog.init(
                this,
                if (USE_ENV.name == "sit") ENV.SIT else ENV.PRD
            ) {
                // A null log object is dropped. A non-null one is serialized with Gson and sent as
                // a "日志" click event, with the JSON as errMsg.
                it?.let { it1 ->
                    Gson().toJson(
                        it1
                    )
                }?.let { it2 ->
                    trackerClick(
                        this@MainApplication, EventActionBean(
                            "日志", errMsg = it2
                        )
                    )
                }
            }

            // Configures the live module with the environment's TIM app id and floating mode.
            // Every event key is logged and then passed to trackerLiveOperate.
            LiveOptions.Builder.with(this)
                .appId(USE_ENV.TIM_APPID)
                .floating()
                .event(object : LiveOptions.EventListener {
                    override fun onEvent(key: String, params: MutableMap<String, Any?>) {
                        LogUtils.httpLog("----->" + "liveCore key：" + key)
                        trackerLiveOperate(this@MainApplication, key)
                    }
                })
                .build()
        }

        // With the database disabled, PRDownloader keeps no stored records of downloads.
        val config = PRDownloaderConfig.newBuilder()
            .setDatabaseEnabled(false)
            .build()
        PRDownloader.initialize(applicationContext, config)
        Iconics.init(applicationContext)
        Iconics.registerFont(SimbaITypeface())
        CrashReport.setIsDevelopmentDevice(this, false)
        Logger.addLogAdapter(DiskLogAdapter())
        // CrashReportingTree below filters what is forwarded from Timber.
        Timber.plant(CrashReportingTree())
        MoreType.soleRegister(RegisterItem(R.layout.item_view_footer, FooterViewType::class.java))
        JPushLib.initPush(this)
        JPushLib.initShare(this)
        // initIM and initAnalytics both read the stored "login" preference, so they see whatever
        // login was saved before this launch.
        initIM()

        initAnalytics()

        EmojiManager.install(GoogleEmojiProvider())
        val options = LubanConfigOptions()
        options.appId = "YOUR_APP_ID"
        options.appName = "SaasApp"
        options.appAlias = "saasapp"
        // Only "prd" maps to EnvType.PRD; "dev" and "sit" both map to SIT.
        options.env = if (USE_ENV.name == "prd") EnvType.PRD else EnvType.SIT
        LubanManager.init(this,options)
        RNContainerConfig.init(this, RNContainerConfig.Options())
        BetaClient.betaInit(this)
    }

    /**
     * Chooses the Sensors Data server by environment, starts the SDK, then enables start/end auto
     * tracking and registers user properties. Each of the last three steps has its own try, so a
     * failure in one does not skip the others.
     */
    private fun initSensorsDataApi() {
        SensorsDataAPI.sharedInstance().enableLog(false)
        // 初始化 SDK 参数
        val SA_SERVER_URL = if (USE_ENV.name == "prd") {
            "https://sensors.example/sa?project=production&token=YOUR_SA_TOKEN"
        } else {
            "https://sensors.example/sa?project=default&token=YOUR_SA_TOKEN"
        }
        val saConfigOptions = SAConfigOptions(SA_SERVER_URL)
        // The SDK flushes when 100 events are queued or every 60000 ms, whichever comes first.
        saConfigOptions.setFlushBulkSize(100)
        saConfigOptions.setFlushInterval(60000)
        saConfigOptions.setAutoTrackEventType(3)
            .enableLog(false)
        // 初始化 SDK
        SensorsDataAPI.startWithConfigOptions(this, saConfigOptions)
        try {
            val mPassEvents = ArrayList<SensorsDataAPI.AutoTrackEventType>()
            // Only APP_START and APP_END are passed to enableAutoTrack, in addition to the
            // auto-track type set in the options.
            mPassEvents.add(SensorsDataAPI.AutoTrackEventType.APP_START)
            mPassEvents.add(SensorsDataAPI.AutoTrackEventType.APP_END)
            SensorsDataAPI.sharedInstance().enableAutoTrack(mPassEvents)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 设置自定义属性，所有事件都会带上这个属性，不需要可以注销此段代码
        try {
            val properties = JSONObject()
            properties.put("AppName", "艾舒客App")
            properties.put("deviceId", DeviceUtils.getAndroidID())
            properties.put("PlatformType", "Android")
            // The "login" preference counts as logged in only when it deserializes to a BetaLogin.
            // After logout it holds "", so the user fields are skipped.
            if (PrefUtil.getInstance()
                    .getPreferencesObj("login") is BetaLogin
            ) {
                properties.put(
                    "userId",
                    (PrefUtil.getInstance()
                        .getPreferencesObj("login") as BetaLogin).simbaUserId.toSafe()
                )
                properties.put(
                    "token",
                    (PrefUtil.getInstance()
                        .getPreferencesObj("login") as BetaLogin).token.toSafe()
                )
                properties.put(
                    "mobile",
                    (PrefUtil.getInstance()
                        .getPreferencesObj("login") as BetaLogin).mobile.toSafe()
                )
            }
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The profile uses simba_-prefixed keys and is set only for a stored BetaLogin; no
            // token is included here.
            if (PrefUtil.getInstance()
                    .getPreferencesObj("login") is BetaLogin
            ) {
                val properties = JSONObject()
                properties.put(
                    "simba_deviceId",
                    DeviceUtils.getAndroidID()
                )
                properties.put(
                    "simba_userId",
                    (PrefUtil.getInstance()
                        .getPreferencesObj("login") as BetaLogin).simbaUserId.toSafe()
                )
                properties.put(
                    "simba_mobile",
                    (PrefUtil.getInstance()
                        .getPreferencesObj("login") as BetaLogin).mobile.toSafe()
                )
                SensorsDataAPI.sharedInstance().profileSet(properties)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The user id and token are read once at startup and captured in locals for the
     * PropertyBinder. For example, a user who logs in after launch still gets "" for both until
     * the process restarts.
     */
    private fun initAnalytics() {
        var simbaUserId: String? = ""
        var token:String? = ""
        if (PrefUtil.getInstance().getPreferencesObj("login") is BetaLogin) {
            simbaUserId = (PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin).simbaUserId.toSafe()
            token = (PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin).token.toSafe()
        }
        try {
            val options = AnalyticsConfigOptions()
            options.appId = "YOUR_APP_ID"
            options.setDebug(false)
            options.setEnableAutoTrack(false)
            options.setEnableClient(1)
            options.setEnbaleTrackCrash(true)
            // Pages named RxPermissionsFragment and ReactNativeActivity are excluded from
            // tracking.
            val list = HashSet<String>()
            list.add("RxPermissionsFragment")
            list.add("ReactNativeActivity")
            options.excludePaths = list
            val analyticsManager = AnalyticsManager.init(this, options)
            val map: MutableMap<String, Any> = HashMap()
            map["AppName"] = "艾舒客App"
            // AppName is always registered; the device and user ids are added only when a
            // BetaLogin is stored.
            if (PrefUtil.getInstance().getPreferencesObj("login") is BetaLogin) {
                val deviceId = DeviceUtils.getAndroidID()
                map["simba_deviceId"] = deviceId
                map["simba_userId"] = (PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin).simbaUserId.toSafe()
            }
            analyticsManager.registerSuperProperties(map)
            val userId = simbaUserId
            val mToken = token
            analyticsManager.setPropertyProvider(object: PropertyBinder {
                override fun getProperty(): PropertyBinder.ExtraProperty {
                    // The first three fields are always empty strings; only the captured userId
                    // and token vary.
                    return PropertyBinder.ExtraProperty.getProperties("", "", "", userId, mToken)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** A tree which logs important information for crash reporting.  */
    private class CrashReportingTree : Timber.Tree() {
        /**
         * VERBOSE and DEBUG are dropped. Tagged messages of other priorities are forwarded. A
         * throwable is forwarded only at ERROR or WARN, so an INFO call with a throwable forwards
         * just its tagged message.
         */
        override fun log(
            priority: Int,
            tag: String?,
            message: String,
            t: Throwable?
        ) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }
            if (tag != null) {
                FakeCrashLibrary.log(priority, tag, message)
            }
            if (t != null) {
                if (priority == Log.ERROR) {
                    FakeCrashLibrary.logError(t)
                } else if (priority == Log.WARN) {
                    FakeCrashLibrary.logWarning(t)
                }
            }
        }
    }

    /**
     * dex分包，将超过65535个方法的分出来单独加载
     *
     * @param base 上下文
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex must be installed right after super.attachBaseContext, before onCreate touches
        // classes in secondary dex files.
        MultiDex.install(this)

        // load AGC Config
        AGConnectServicesConfig.fromContext(this).overlayWith(object : LazyInputStream(this) {
            // Supplies agconnect-services.json from assets. It returns null when the context is
            // null or the asset cannot be opened, because the IOException is caught.
            override fun get(context: Context?): InputStream? {
                try{
                    return context?.assets?.open("agconnect-services.json")
                }catch (e : IOException){
                 }
                return null
            }
        })
    }

    /**
     * Returns false for any other process of the app, for example a separate service process,
     * which then skips the main-process setup in onCreate.
     */
    fun inMainProcess(): Boolean {
        return SystemUtil.getProcessName(baseContext).equals("com.melrador.saasapp")
    }

    /**
     * Starts a background IM login only when IMClient has no login packet yet and BETA_LOGIN is
     * set. Only a LoginException's message is shown as a toast; any other throwable from the login
     * is discarded. After that, the observers are registered on each call.
     */
    fun initIM() {
        //如果用户登录了
        if (IMClient.getLoginPacket() == null && BETA_LOGIN != null) {
            launchIO {
                LogUtils.httpLog("----->initIM login 4 c")
                try {
                    ImChatManager.getInstance().login(
                        BETA_LOGIN?.simbaUserId.toSafe(),
                        BETA_LOGIN?.tenant?.tenantId.toSafe(),
                        BETA_LOGIN?.token.toSafe()
                    )
                }catch (e:Throwable){
                    if (e is LoginException){
                        e.message?.let {
                            toast(it)
                        }
                    }
                }
            }
        }
        // Incoming chat messages go to ChatCallObserver.
        IMClient.getService(MsgServiceObserver::class.java)
            .onMessageReceive(
                ChatCallObserver(),
                true
            )

        IMClient.getService(MsgServiceObserver::class.java).onServiceStatusChange(
            {
                // A null status change is not posted; every non-null one is.
                it?.let {
                    it.sendPost()
                }
            },
            true
        )

        IMClient.getService(MsgServiceObserver::class.java).onMessageStatus(
            {
                it.sendPost()
            },
            true
        )

        IMClient.getService(MsgServiceObserver::class.java).onFileReceive(
            {
                it.sendPost()
            },
            true
        )

        IMClient.getService(MsgServiceObserver::class.java).onRespBodyCallBack(
            {
                it.sendPost()
            },
            true
        )

        IMClient.getService(MsgServiceObserver::class.java).onRecommendAnswerMessage(
            {
                it.sendPost()
                // The category-2001 event is tracked only when extras is non-empty and holds a
                // non-null "knowledgeIdList" entry.
                if (it.extras != null && it.extras!!.size > 0 && it.extras!!["knowledgeIdList"] != null) {
                    trackerCategory2001(
                        this@MainApplication,
                        it.content, it.id, it.from
                    )
                }
            },
            true
        )

        IMClient.getService(MsgServiceObserver::class.java)
            .onLogin(
                {
                    // Any login result whose code is null or not ImStatus.C10007 forces a logout.
                    // A C10007 result does nothing. Nothing happens either when LoginActivity is
                    // already in front, which stops repeated logouts.
                    if (it.code == null || it.code != ImStatus.C10007.code) {
                        if (CommonLibInit.activityLifecycleHelper.currentActivity !is LoginActivity) {
                            longToast("当前登录已失效，请重新登录")
                            // The token is cleared, and "" is stored under "login" so every later
                            // "is BetaLogin" check fails. The IM connection is dropped, the push
                            // alias is removed, LoginActivity is started, and every other activity
                            // on the stack is finished.
                            AUTH_TOKEN = ""
                            PrefUtil.getInstance().putPreferencesObj("login","")
                            IMConnect.getInstance().disConnectService()
                            doWithActivity {
                                JPushLib.removeAlias()
                                it.startActivity(Intent(it, LoginActivity::class.java))
                            }
                            CommonLibInit.activityLifecycleHelper.activityStack?.let {
                                it.forEach {
                                    if (it !is LoginActivity) it.finish()
                                }
                            }
                        }
                    }
                },
                true
            )

        // Builds one Runnable per ChatBody. It posts the user, backlog and local-backlog refresh
        // events, and when logged in with a non-null body, it clears that conversation on the IO
        // dispatcher.
        val refreshRunnable: (ChatBody?) -> Runnable = { chatBody ->
            Runnable {
                UserRefresh().sendPost()
                BacklogRefresh().sendPost()
                BacklogLocalDbRefresh().sendPost()
                if (PrefUtil.getInstance()
                        .getPreferencesObj("login") is BetaLogin && chatBody != null
                ) {
                    launchIO {
                        IMDataBase.deleteUserMessage(chatBody.from, chatBody.to)
                        // The customer is whichever side is not the current user. For example,
                        // from "u1" (the current simbaUserId) and to "c9" gives "c9"; from "c9"
                        // and to "u1" gives "c9" as well.
                        val customerId = if (chatBody.from == BETA_LOGIN?.simbaUserId) chatBody.to
                        else chatBody.from
                        // Nothing is deleted from the contact list or sessions when the customer
                        // id fails isNotNull, although the messages above were already deleted.
                        if (!isNotNull(customerId)) return@launchIO
                        //这块只删除联系人列表而已
                        ContactUserDaoSql.deleteUser(arrayListOf(customerId))
                        ChatSessionEntityDaoSql.queryByUser(customerId)?.let {
                            ChatSessionEntityDaoSql.deleteOneSession(it)
                        }
                    }
                }
            }
        }
        IMClient.getService(MsgServiceObserver::class.java).onStringCallBack({
        }, true)
        IMClient.getService(MsgServiceObserver::class.java).onAddBacklogCallBack(
            BacklogCallObserver(),
            true
        )

        IMClient.getService(MsgServiceObserver::class.java).onChangeXiaoAi(
            {
                // Each ChangeXiaoAi event builds a fresh refresh Runnable for its chatBody and
                // passes it to doDelayUtilEnd.
                doDelayUtilEnd(refreshRunnable(it.chatBody))
            },
            true
        )

        IMClient.getService(MsgServiceObserver::class.java).onSendStatusChange(
            {
                it.sendPost()
            },
            true
        )
    }


    /**
     * Opens "simba_db" for writing and builds a DaoSession over it. A failure is only logged,
     * which leaves db and the DAO fields uninitialized.
     */
    private fun setDatabase() {
        //初始化数据库，将greendao开启
        try {
            mHelper = MyOpenHelper(this, "simba_db", null)
            db = mHelper.writableDatabase
            mDaoMaster = DaoMaster(db)
            mDaoSession = mDaoMaster.newSession()
        } catch (e: Exception) {
            LogUtils.httpLog("----->create db fail ")
        }
    }

    /**
     * Android calls onTerminate only in emulated processes, so this destroy does not run on real
     * devices.
     */
    override fun onTerminate() {
        LiveOptions.newInstance().destroy()
        super.onTerminate()
    }

    /**
     * Throws if setDatabase did not run in this process or failed before the session was created.
     */
    val daoSession: DaoSession
        get() = mDaoSession

    /**
     * Once the DCloud core is ready, the SDK is initialized with it and all features are
     * requested.
     */
    override fun onCoreReady(iCore: ICore?) {
        SDK.initSDK(iCore)
        SDK.requestAllFeature()
    }

    private fun initStatic() {}
    override fun onCoreInitEnd(iCore: ICore?) {}
    override fun onCoreStop(): Boolean {
        return false
    }
}
