@file:OptIn(ExperimentalContracts::class)

package com.melrador.commonlib.ex

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

// Each helper is called both as an extension and as a plain function; the plain forms carry
// their own JVM names so that the two don't clash in the AnyExKt facade.

/** Posts this object as an event on the default EventBus. */
fun Any.sendPost() {
    EventBus.getDefault().post(this)
}

@JvmName("sendPostEvent")
fun sendPost(event: Any) = event.sendPost()

/** Registers this subscriber on the default EventBus, once. */
fun Any.registerEventBus() {
    val bus = EventBus.getDefault()
    if (!bus.isRegistered(this)) {
        bus.register(this)
    }
}

@JvmName("registerEventBusOf")
fun registerEventBus(subscriber: Any) = subscriber.registerEventBus()

fun Any.unRegisterEventBus() {
    val bus = EventBus.getDefault()
    if (bus.isRegistered(this)) {
        bus.unregister(this)
    }
}

@JvmName("unRegisterEventBusOf")
fun unRegisterEventBus(subscriber: Any) = subscriber.unRegisterEventBus()

/** Null becomes the empty string, zero or false. */
fun String?.toSafe(): String = this ?: ""
fun Int?.toSafe(): Int = this ?: 0
fun Long?.toSafe(): Long = this ?: 0L
fun Float?.toSafe(): Float = this ?: 0F
fun Double?.toSafe(): Double = this ?: 0.0
fun Boolean?.toSafe(): Boolean = this ?: false

@JvmName("toSafeOf")
fun toSafe(s: String?): String = s.toSafe()

@JvmName("toSafeOf")
fun toSafe(i: Int?): Int = i.toSafe()

@JvmName("toSafeOf")
fun toSafe(l: Long?): Long = l.toSafe()

@JvmName("toSafeOf")
fun toSafe(f: Float?): Float = f.toSafe()

@JvmName("toSafeOf")
fun toSafe(d: Double?): Double = d.toSafe()

@JvmName("toSafeOf")
fun toSafe(b: Boolean?): Boolean = b.toSafe()

/** A number, or text holding one ("12", " 12.5 "), as Int; anything else gives 0. */
fun Any?.toSafeInt(): Int = when (this) {
    null -> 0
    is Number -> toInt()
    else -> toString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() ?: 0 }
}

@JvmName("toSafeIntOf")
fun toSafeInt(any: Any?): Int = any.toSafeInt()

fun Any?.toSafeLong(): Long = when (this) {
    null -> 0L
    is Number -> toLong()
    else -> toString().trim().let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() ?: 0L }
}

fun Any?.toSafeFloat(): Float = when (this) {
    null -> 0F
    is Number -> toFloat()
    else -> toString().trim().toFloatOrNull() ?: 0F
}

/** Null, or empty text. */
fun Any?.isNull(): Boolean {
    contract { returns(false) implies (this@isNull != null) }
    return this == null || (this is CharSequence && this.isEmpty())
}

fun Any?.isNotNull(): Boolean {
    contract { returns(true) implies (this@isNotNull != null) }
    return !isNull()
}

@JvmName("isNullOf")
fun isNull(any: Any?): Boolean {
    contract { returns(false) implies (any != null) }
    return any.isNull()
}

@JvmName("isNotNullOf")
fun isNotNull(any: Any?): Boolean {
    contract { returns(true) implies (any != null) }
    return any.isNotNull()
}

fun String?.toast() = ToastUtil.showToast(this)

@JvmName("toastOf")
fun toast(msg: String?) = msg.toast()

fun String?.longToast() = ToastUtil.showLongToast(this)

@JvmName("longToastOf")
fun longToast(msg: String?) = msg.longToast()

/** dp to px with the current (adapted) density. */
fun Float.toPx(): Int {
    val density = (CommonLibInit.application?.resources ?: Resources.getSystem()).displayMetrics.density
    return (this * density + 0.5F).toInt()
}

fun Int.toPx(): Int = toFloat().toPx()

@JvmName("toPxOf")
fun toPx(dp: Float): Int = dp.toPx()

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/** Runs the block on the main thread with the activity in front; nothing when there is none. */
fun doWithActivity(block: (Activity) -> Unit) {
    val activity = CommonLibInit.activityLifecycleHelper?.currentActivity ?: return
    runOnMain { block(activity) }
}

/** Like [doWithActivity], for an AppCompatActivity in front (its fragment manager is used). */
fun doWithAppActivity(block: (AppCompatActivity) -> Unit) {
    val activity = CommonLibInit.activityLifecycleHelper?.currentActivity as? AppCompatActivity ?: return
    runOnMain { block(activity) }
}

private const val DELAY_UNTIL_END = 500L
private val pendingDelays = HashMap<Runnable, Runnable>()

/**
 * Runs this on the main thread once calls stop for [DELAY_UNTIL_END] ms: a later call with the
 * same Runnable replaces the pending one; another Runnable keeps its own.
 */
fun Runnable.doDelayUtilEnd() {
    val key = this
    val task = this
    synchronized(pendingDelays) {
        pendingDelays.remove(key)?.let { mainHandler.removeCallbacks(it) }
        val pending = object : Runnable {
            override fun run() {
                synchronized(pendingDelays) {
                    if (pendingDelays[key] === this) pendingDelays.remove(key)
                }
                task.run()
            }
        }
        pendingDelays[key] = pending
        mainHandler.postDelayed(pending, DELAY_UNTIL_END)
    }
}

@JvmName("doDelayUtilEndOf")
fun doDelayUtilEnd(r: Runnable) = r.doDelayUtilEnd()

/** Puts this text on the clipboard. */
fun String.copy() {
    val clipboard = CommonLibInit.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, this))
}

fun stringMapOf(): HashMap<String, String> = HashMap()

/** Milliseconds to "yyyy-MM-dd HH:mm:ss". */
fun Long.toFormat(pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
    SimpleDateFormat(pattern, Locale.CHINA).format(Date(this))
