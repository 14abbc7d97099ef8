package com.melrador.commonlib.adaptation

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.util.DisplayMetrics

/**
 * Screen adaptation: a page set to the default gets a density under which the design draft's
 * width in dp (its height in landscape) fills the screen, so layouts in dp follow the draft.
 */
object Density {
    private var designWidth = 375F
    private var designHeight = 667F
    private lateinit var app: Application
    private var appDensity = 0F
    private var appScaledDensity = 0F
    private var appDensityDpi = 0

    /** Records the screen's own metrics and the design size (CommonLibInit.init does this). */
    @JvmStatic
    fun init(application: Application, designHeight: Float, designWidth: Float) {
        this.app = application
        this.designHeight = designHeight
        this.designWidth = designWidth
        val dm = application.resources.displayMetrics
        appDensity = dm.density
        appScaledDensity = dm.scaledDensity
        appDensityDpi = dm.densityDpi
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // The font scale may have changed the system's scaled density
                appScaledDensity = application.resources.displayMetrics.scaledDensity
            }

            override fun onLowMemory() {}
        })
    }

    /** Adapts the app's and this activity's metrics to the design size. */
    @JvmStatic
    fun setDefault(activity: Activity) {
        if (appDensity == 0F) return
        val dm = app.resources.displayMetrics
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val target = dm.widthPixels / if (landscape) designHeight else designWidth
        val scaled = target * (appScaledDensity / appDensity)
        val dpi = (DisplayMetrics.DENSITY_DEFAULT * target).toInt()
        set(dm, target, scaled, dpi)
        set(activity.resources.displayMetrics, target, scaled, dpi)
    }

    /** Gives this activity the screen's own metrics back. */
    @JvmStatic
    fun cancelThisPage(activity: Activity) {
        if (appDensity == 0F) return
        set(activity.resources.displayMetrics, appDensity, appScaledDensity, appDensityDpi)
    }

    private fun set(dm: DisplayMetrics, density: Float, scaledDensity: Float, densityDpi: Int) {
        dm.density = density
        dm.scaledDensity = scaledDensity
        dm.densityDpi = densityDpi
    }
}
