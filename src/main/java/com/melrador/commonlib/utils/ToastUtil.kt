package com.melrador.commonlib.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.melrador.commonlib.CommonLibInit

/** Toasts from any thread; empty text shows nothing. */
object ToastUtil {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun showToast(msg: String?) = show(msg, Toast.LENGTH_SHORT)

    fun showLongToast(msg: String?) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: String?, duration: Int) {
        val app = CommonLibInit.application
        if (msg.isNullOrEmpty() || app == null) return
        val r = Runnable { Toast.makeText(app, msg, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) r.run() else handler.post(r)
    }
}
