/*
 * Touch listener that returns true for every event, so it consumes all touches on the view it is
 * set on.
 */
package com.melrador.simba.fragment

import android.view.MotionEvent
import android.view.View

internal object CustomerContactFragmentInitClick : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
