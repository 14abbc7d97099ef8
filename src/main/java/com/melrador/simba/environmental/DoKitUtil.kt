package com.melrador.simba.environmental

import android.app.Activity
import android.app.Application

import com.didichuxing.doraemonkit.DoraemonKit
import com.didichuxing.doraemonkit.config.CrashCaptureConfig
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didichuxing.doraemonkit.kit.blockmonitor.core.BlockMonitorManager
import com.didichuxing.doraemonkit.kit.crash.CrashCaptureManager
import com.didichuxing.doraemonkit.kit.network.NetworkManager
import com.melrador.commonlib.utils.PrefUtil

object DoKitUtil {
    fun init(application: Application) {
        // Installs only the environment switch and network kits; the floating icon stays hidden
        // until open is called.
        DoraemonKit.install(
            application, ArrayList<AbstractKit>(
                mutableListOf(
                    EnvSwitchKit(),
                    NetKit()
                )
            ), "YOUR_DOKIT_PRODUCT_ID"
        )
        DoraemonKit.setAwaysShowMainIcon(false)
    }

    fun open(activity: Activity) {
        // Records the open state; close writes false.
        PrefUtil.getInstance().putPreferencesVal("rabbit", true)
        DoraemonKit.setAwaysShowMainIcon(true)
        // Monitoring data stays on the device.
        DoraemonKit.disableUpload()
        DoraemonKit.show()
        NetworkManager.get().startMonitor()
        CrashCaptureConfig.setCrashCaptureOpen(true)
        CrashCaptureManager.getInstance().start()
        BlockMonitorManager.getInstance().start()
    }

    /**
     * Reverses each step of open, but leaves crash capture off instead of restoring an earlier
     * state.
     */
    fun close(activity: Activity) {
        DoraemonKit.setAwaysShowMainIcon(false)
        DoraemonKit.hide()
        NetworkManager.get().stopMonitor()
        PrefUtil.getInstance().putPreferencesVal("rabbit", false)
        CrashCaptureConfig.setCrashCaptureOpen(false)
        CrashCaptureManager.getInstance().stop()
        BlockMonitorManager.getInstance().stop()
    }
}
