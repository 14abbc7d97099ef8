/*
 * Shows and hides one shared loading dialog, looked up by the tag "LoadingDialogFragment", on the
 * activity that doWithAppActivity supplies. showLoading reuses or creates it, dismissLoading
 * removes it, and loadingSuccessAndDismiss chains both with delays, with every fragment
 * transaction launched on the main dispatcher.
 */
package com.melrador.simba.ex

import com.melrador.commonlib.ex.doWithAppActivity
import com.melrador.commonlib.ex.showSafeX
import com.melrador.simba.fragment.LoadingDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun showLoading(themeStyle: Int = 0) {
    GlobalScope.launch(Dispatchers.Main) {
        doWithAppActivity {
            // Reusing the tagged fragment keeps repeated calls from stacking several dialogs.
            val frg = it.supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
            if (frg != null) {
                it.supportFragmentManager.beginTransaction()
                    .show(frg)
                    .commit()
            } else {
                LoadingDialogFragment.newInstance(themeStyle).showSafeX(it.supportFragmentManager, "LoadingDialogFragment")
            }
        }
    }
}

fun dismissLoading() {
    doWithAppActivity {
        GlobalScope.launch(Dispatchers.Main) {
            var frg = it.supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
            // The dialog may not be added yet; look it up once more after a short wait
            if (frg == null) {
                delay(200)
                frg = it.supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
            }
            // Commits are skipped on a finishing or destroyed activity, and any exception from the
            // commit is only printed.
            if (frg != null && !it.isFinishing && !it.isDestroyed) {
                try {
                    it.supportFragmentManager.beginTransaction().remove(frg).commit()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}

fun loadingSuccessAndDismiss() {
    // After 1000 ms the style-3 dialog is requested, and 2000 ms later it is removed, so it shows
    // for about two seconds.
    GlobalScope.launch(Dispatchers.IO) {
        delay(1000)
        showLoading(3)
        delay(2000)
        dismissLoading()
    }
}
