/*
 * Gives the screens that extend it a shared setup. onCreate locks portrait orientation, makes the
 * system bars white with dark status icons and sets screen density defaults. It can also register
 * an edge swipe-back gesture and an immersion bar that pads the content below the status bar or
 * notch. Coroutines started in the activity's own scope run on the main thread under one Job,
 * which onDestroy cancels together with the RxJava disposables and the swipe registration. Helpers
 * show a loading dialog, switch between hidden fragments and send click-tracking events. On the
 * task root, back must be pressed twice within two seconds to exit.
 */
package com.melrador.simba.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.melrador.R
import com.melrador.commonlib.adaptation.Density
import com.melrador.commonlib.ex.addTopMargin
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.permission.PermissionManager
import com.melrador.simba.api.domain.OnMainBack
import com.melrador.simba.tracker.ActivityNameEnum
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.utils.StatusBarUtils
import com.melrador.simba.widget.loading.Interlude
import com.parfoismeng.slidebacklib.SlideBack
import com.parfoismeng.slidebacklib.callback.SlideBackCallBack

import io.reactivex.disposables.CompositeDisposable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import timber.log.Timber

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Time of the first back press on the task root, or 0 when no exit prompt is pending; a timer
     * resets it to 0 two seconds after the prompt.
     */
    private var lastTime:Long = 0

    /**
     * Built on first access, which already happens in onCreate when the second dismiss callback is
     * set; it can be cancelled with back but not by touching outside it.
     */
    private val interlude by lazy {
        Interlude().apply {
            setDim(0.1f)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setCancelCallback { Timber.i(localClassName, "Cancel") }
            setDismissCallback { Timber.i(localClassName, "Dismiss") }
        }
    }
    /**
     * Subscriptions added here are disposed in onDestroy; since this is a var, only the instance
     * held at destroy time gets disposed.
     */
    var compositeDisposable = CompositeDisposable()

    /**
     * If a subclass sets this to false before onDestroy, coroutines in this scope keep running
     * after the activity is destroyed.
     */
    var jobCanCancel = true
    private var job: Job = Job()

    /**
     * Every coroutine launched in this scope runs on the main thread as a child of job, so
     * cancelling job ends all of them at once.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//设置显示黑色字体
            window.statusBarColor = resources.getColor(R.color.white)
            window.navigationBarColor = resources.getColor(R.color.white)
            val decorView = window.decorView
            // Assigning systemUiVisibility replaces all earlier flags, leaving only the light
            // status bar flag.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        Density.setDefault(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Timber.d("--- [${javaClass.simpleName}].onCreate ---")
        // On MainActivity, swiping back posts an OnMainBack event instead of finishing, so the
        // main screen decides what to do; every other screen just finishes.
        if (useSlide()) {
            SlideBack.with(this)
                    .haveScroll(true)
                    .callBack(object : SlideBackCallBack {
                        override fun onSlideBack() {
                            if (this@BaseActivity is MainActivity) {
                                sendPost(OnMainBack())
                            } else {
                                finish()
                            }
                        }
                    }).register()
        }

        if (useImmBar()) {
            ImmersionBar.with(this).let {
                it.transparentStatusBar()  //透明状态栏
                it.statusBarColor(R.color.white)
                it.statusBarAlpha(1F)
                it.statusBarDarkFont(true)
                it.navigationBarColor(R.color.white)
                it.setOnBarListener { barProperties -> // 获取刘海屏高度
                    val notchHeight = barProperties?.notchHeight ?: 0

                    // 获取状态栏高度
                    val statusBarHeight = barProperties.statusBarHeight

                    // 给内容区域添加顶部边距
                    val contentView: View = findViewById(Window.ID_ANDROID_CONTENT)
                    // The content is pushed down by the larger of the two heights, e.g. a 72px
                    // status bar and an 80px notch give an 80px top margin.
                    addTopMargin(contentView, if (statusBarHeight > notchHeight) statusBarHeight else notchHeight)
                }
                // init applies the settings configured above, so it has to come after them.
                it.init()
            }
        }

        interlude.setDismissCallback {
            Timber.d("Dismiss")
        }
    }

    /**
     * Every subclass that inflates a layout by id gets its title cleared and its support action
     * bar hidden right after inflation.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setupToolbar()
    }

    open fun useImmBar(): Boolean = true
    open fun useSlide(): Boolean = true

    private fun setupToolbar() {
        title = ""
        actionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.hide()
    }

    /**
     * Installs the toolbar if one is given, otherwise configures the existing action bar; hides
     * the up arrow, home icon and title.
     */
    fun setupToolbar(toolbar: Toolbar?) {
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
            it.setDisplayShowHomeEnabled(false)
            it.setDisplayShowTitleEnabled(false)
        }
    }

    /**
     * Like the overload above but shows the up arrow and home icon; hideTitle goes straight to
     * setDisplayShowTitleEnabled, so true shows the title.
     */
    fun setupToolbar(toolbar: Toolbar?, hideTitle: Boolean) {
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayShowTitleEnabled(hideTitle)
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.d("--- [${javaClass.simpleName}].onStart ---")
    }

    override fun onRestart() {
        super.onRestart()
        Timber.d("--- [${javaClass.simpleName}].onRestart ---")
    }

    override fun onResume() {
        super.onResume()
        Timber.d("--- [${javaClass.simpleName}].onResume ---")
    }

    override fun onPause() {
        super.onPause()
        Timber.d("--- [${javaClass.simpleName}].onPause ---")
    }

    override fun onStop() {
        super.onStop()
        Timber.d("--- [${javaClass.simpleName}].onStop ---")
    }

    /**
     * Runs before super.onDestroy; useSlide() must return the same value here as in onCreate so
     * that only a registered gesture is unregistered.
     */
    override fun onDestroy() {
        if (jobCanCancel)
            job.cancel()
        if (useSlide()) {
            SlideBack.unregister(this)
        }
        compositeDisposable.dispose()
        super.onDestroy()
        Timber.d("--- [${javaClass.simpleName}].onDestroy ---")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("--- [${javaClass.simpleName}].onNewIntent ---")
    }

    /**
     * Shows the lazily built dialog through the support fragment manager; dismiss() hides the same
     * instance.
     */
    fun loading() {
        interlude.show(supportFragmentManager)
    }

    fun dismiss() {
        interlude.dismiss()
    }

    /**
     * First press on the task root stores the time, shows the app name with an exit message and
     * starts a 2 s timer that clears lastTime. A press at 1500 ms then gives 1500 ≤ 2000 and exits
     * the whole app. Once the timer has fired, the next press shows the prompt again. Screens that
     * are not the task root just finish.
     */
    override fun onBackPressed() {
        val current = System.currentTimeMillis()

        if (isTaskRoot && 0L == lastTime) {
            Timber.d("--- isTaskRoot ---")
            lastTime = current
            Toast.makeText(
                this,
                getString(com.melrador.saasapp.R.string.app_Name) + getString(com.melrador.saasapp.R.string.exit_app),
                Toast.LENGTH_SHORT
            ).show()
            Handler().postDelayed(
                    {
                        lastTime = 0L
                    },
                    2000L
            )
        } else if (isTaskRoot && (current - lastTime <= 2000)) {
            AppUtils.exitApp()
        } else {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go through the default handling first and then to PermissionManager, which
        // handles the request codes.
        PermissionManager.getManager().handleResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Adds every fragment to container id and hides it, all in one transaction, so showFragment
     * can later reveal one. commitAllowingStateLoss does not throw after state is saved, but the
     * change may be lost on restore.
     */
    fun addAllFragments(id: Int, fragments: Array<out Fragment>) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            transaction.add(id, it)
            transaction.hide(it)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * index must be inside the array or the call throws. Each fragment is shown if it equals the
     * chosen one and hidden otherwise, so they should already have been added with
     * addAllFragments.
     */
    fun showFragment(fragments: Array<out Fragment>, index: Int) {
        val indexFragment = fragments[index]
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            if (it == indexFragment) {
                transaction.show(it)
            } else {
                transaction.hide(it)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Takes a color resource id, not a color value, and resolves it with ContextCompat.
     */
    fun statusBarColor(statusBarColor: Int = R.color.white) {
        val statusBarAlpha = 0

        StatusBarUtils.setColor(this, ContextCompat.getColor(this, statusBarColor), statusBarAlpha)
        val window = window
        val lp: WindowManager.LayoutParams = window.attributes
        // Android 9.0 及以上适配刘海
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    fun trackerClickEventBase(
        action: String, actionResult: String, errMsg: String? = "", isShowcustomId: Boolean = true, pageName: String = "",
        isSensitive: Boolean = false
    ) {
        // An empty pageName means the page name is looked up from this class's simple name in
        // ActivityNameEnum.
        if (pageName.isEmpty()) {
            trackerClickEvent(
                action,
                actionResult,
                errMsg,
                isShowcustomId,
                ActivityNameEnum.getPageName(javaClass.simpleName).pageName,
                isSensitive
            )

        } else {
            trackerClickEvent(
                action,
                actionResult,
                errMsg,
                isShowcustomId,
                pageName,
                isSensitive
            )
        }
    }
}
