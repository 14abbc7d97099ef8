/*
 * Callbacks AudioPlayManager sends, each carrying the clip's URL.
 */
package com.melrador.simba.widget.audiorecord

interface IAudioPlayListener {
    fun onStart(url: String)

    fun onStop(url: String)

    fun onComplete(url: String)
}
