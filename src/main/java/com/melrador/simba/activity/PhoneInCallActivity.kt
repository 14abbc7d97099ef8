/*
 * Shows a call screen that can appear over the lock screen, lets the user answer, hang up or
 * switch to speaker through PhoneCallManager, and counts the elapsed call time. onCreate sets the
 * window's lock-screen behaviour before inflating the layout, then creates the manager and wires
 * the three buttons in initView. Answering starts a one-second Timer whose task bumps callingTime
 * on the UI thread and writes getCallingTime into the time view. Hanging up cancels that timer and
 * resets the counter, and onDestroy cancels it again.
 */
package com.melrador.simba.activity

import android.app.KeyguardManager
import android.app.WallpaperManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.service.call.PhoneCallManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.Timer
import java.util.TimerTask

class PhoneInCallActivity : BaseActivity() {

    /**
     * Created in onCreate after the layout is set; nullable, so the click handlers reach it
     * through safe calls.
     */
    private var phoneCallManager: PhoneCallManager? = null

    /**
     * Filled from the intent's EXTRA_MIME_TYPES int extra and left at 0 when the intent has none.
     */
    private var callType: Int = 0

    private var phoneNumber: String? = null

    /**
     * Replaced rather than reused because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private var onGoingCallTimer: Timer? = null

    /**
     * Seconds shown on screen; changed only on the UI thread by the timer task and by stopTime.
     */
    private var callingTime = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化一个KeyguardManager对象来操作设备的锁定/解锁状态
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // On a locked device the window background becomes the wallpaper, so it shows behind the
        // call layout.
        if (keyguardManager.isKeyguardLocked) {
            //设置当前activity在锁屏界面也能显示的背景图片
            val instance = WallpaperManager.getInstance(this)
            val wallpaperDrawable = instance.drawable
            window.setBackgroundDrawable(wallpaperDrawable)
        }
        // From API 27 the Activity methods and requestDismissKeyguard replace the window flags
        // used in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {//8.1
            setTurnScreenOn(true)
            setShowWhenLocked(true)
            //请求关闭键盘锁
            keyguardManager.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {})
            //保持屏幕常亮
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                            //显示在锁屏之上
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            //锁屏唤醒
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                            //保持屏幕常亮
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                            //禁用掉左滑解锁
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        // Inflated only after the window flags are set.
        setContentView(R.layout.activity_phone_in_call)
        phoneCallManager = PhoneCallManager(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer thread so it no longer posts updates to a destroyed activity.
        onGoingCallTimer?.cancel()
        compositeDisposable.clear()
    }

    private fun initView() {
        if (intent != null) {
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
            callType = intent.getIntExtra(Intent.EXTRA_MIME_TYPES, 0)
        }
        // Unscheduled here; startTime cancels it and makes a new one.
        onGoingCallTimer = Timer()
        findViewById<NiceImageView>(R.id.hang_up)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        phoneCallManager?.hangUp()
                        // Resets the counter to 0 but leaves the last shown time in the view.
                        stopTime()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
        findViewById<NiceImageView>(R.id.pick_up)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        phoneCallManager?.pickUp()
                        // callingTime is not reset here and the first tick fires at once, so a
                        // fresh answer shows 00:01 immediately.
                        startTime()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
        findViewById<NiceImageView>(R.id.speak)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        phoneCallManager?.speaker()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
    }

    private fun startTime() {
        onGoingCallTimer?.cancel()
        onGoingCallTimer = Timer()
        onGoingCallTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the counter and view are touched
                // only via the UI thread.
                runOnUiThread {
                    callingTime++
                    val time: TextView = findViewById(R.id.time)
                    time.text = getCallingTime()
                }
            }
        }, 0, 1000)
    }

    private fun stopTime() {
        onGoingCallTimer?.cancel()
        callingTime = 0
    }

    /**
     * Zero-pads minutes and seconds below 10; minutes are not capped, e.g. 125 gives 02:05 and
     * 6000 gives 100:00.
     */
    fun getCallingTime(): String {
        val m: Int = callingTime / 60
        val s: Int = callingTime % 60
        val sb = StringBuilder()
        sb.append(if (m < 10) ("0$m") else m)
                .append(":")
                .append(if (s < 10) ("0$s") else s);
        val string = sb.toString()
        return string;
    }

}
