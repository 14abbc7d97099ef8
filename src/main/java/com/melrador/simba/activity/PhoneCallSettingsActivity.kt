/*
 * Setup screen for phone-call handling: one switch makes this app the default dialer and another
 * starts or stops PhoneInCallService. The service switch needs the draw-over-other-apps permission
 * and reverts itself when that is missing. onResume reads both real states back into the switches,
 * so changes made in system settings show up on return. Submit saves the IS_SETTING_PHONE_CALL
 * flag and opens LoginActivity only when the app is the default dialer and the service is
 * listening.
 */
package com.melrador.simba.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPUtils
import com.melrador.saasapp.R
import com.melrador.simba.service.call.PhoneInCallService
import ezy.assist.compat.SettingsCompat
import kotlinx.android.synthetic.main.activity_phone_call_settings.*

class PhoneCallSettingsActivity : BaseActivity() {
    // Kept in a field so the revert branch can detach and then reattach this same listener.
    private var switchCallCheckChangeListener: CompoundButton.OnCheckedChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_call_settings)

        switchCallCheckChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked || SettingsCompat.canDrawOverlays(this)) {
                val intent = Intent(this, PhoneInCallService::class.java)
                if (isChecked) {
                    startService(intent)
                } else {
                    stopService(intent)
                }
            } else {
                askForDrawOverlay()
                // Reset the switch without re-triggering this listener
                switch_call_listenr.setOnCheckedChangeListener(null)
                switch_call_listenr.isChecked = false
                switch_call_listenr.setOnCheckedChangeListener(switchCallCheckChangeListener)
            }
        }

        switch_default_phone_call.setOnClickListener {
            // Only levels above M use the dialer request; on M and below the switch is reset and a
            // toast explains why.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // The click has already toggled isChecked, so a checked switch means the user
                // asked to become the default dialer.
                if (switch_default_phone_call.isChecked) {
                    val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
                    startActivity(intent)
                } else {
                    // Giving up the default role is left to the default-apps settings screen;
                    // onResume then sets the switch from the real state.
                    startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                }
            } else {
                Toast.makeText(this, R.string.phone_call_permission, Toast.LENGTH_LONG).show()
                switch_default_phone_call.isChecked = false
            }
        }
        switch_call_listenr.setOnCheckedChangeListener(switchCallCheckChangeListener)
        submit.setOnClickListener {
            if (isPhoneCallApp() && PhoneInCallService.isPhoneCallListen()) {
                // The flag is written to the default SPUtils store only after both conditions
                // hold.
                SPUtils.getInstance().put(IS_SETTING_PHONE_CALL, true)
                val intent = Intent(this@PhoneCallSettingsActivity, LoginActivity::class.java)
                ContextCompat.startActivity(this@PhoneCallSettingsActivity, intent, null)
            } else {
                Toast.makeText(this@PhoneCallSettingsActivity, R.string.open_phone_call_settings, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun askForDrawOverlay() {
        AlertDialog.Builder(this)
                .setTitle(R.string.dialog_call_listen_title)
                .setMessage(R.string.dialog_call_listen_text)
                .setPositiveButton(R.string.button_to_settings) { dialog: DialogInterface?, which: Int ->
                    openDrawOverlaySettings()
                    dialog?.dismiss()
                }
                .setNegativeButton(R.string.ignore_later) { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
                .show()
    }

    private fun openDrawOverlaySettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val clazz = Settings::class.java
                // The action string is read from the Settings constant by reflection; any failure,
                // including a missing field, is caught and shown as a toast.
                val f = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
                val intent = Intent(f[null].toString())
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The package: Uri points the overlay settings screen at this app's own entry.
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, R.string.open_draw_overlay, Toast.LENGTH_LONG).show()
            }
        } else {
            // Below M, opening the overlay settings is left to SettingsCompat.
            SettingsCompat.manageDrawOverlays(this)
        }
    }

    override fun onResume() {
        super.onResume()
        switch_default_phone_call.isChecked = isPhoneCallApp()
        // This listener stays attached, so this assignment also triggers it whenever the stored
        // value differs from the switch.
        switch_call_listenr.isChecked = PhoneInCallService.isPhoneCallListen()
    }

    // Below M this is always false, so submit never passes the check there.
    private fun isPhoneCallApp(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val telecomManager = getSystemService(TELECOM_SERVICE) as? TelecomManager
            telecomManager?.defaultDialerPackage == packageName
        } else {
            false
        }
    }

    companion object {
        /**
         * Key of the SPUtils boolean saved once setup is complete.
         */
        const val IS_SETTING_PHONE_CALL = "phone_settings"
    }
}
