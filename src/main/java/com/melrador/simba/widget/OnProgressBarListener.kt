/*
 * Declares a single callback that receives a current progress value together with its maximum.
 */
package com.melrador.simba.widget

interface OnProgressBarListener {
    fun onProgressChange(current: Int, max: Int)
}
