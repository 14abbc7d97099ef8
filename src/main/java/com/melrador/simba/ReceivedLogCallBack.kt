/*
 * Logs each received IM string at debug level through Timber.
 */
package com.melrador.simba

import com.melrador.imcore.IMCallBack

import timber.log.Timber

object ReceivedLogCallBack : IMCallBack<String> {
    override fun onEvent(t: String?) {
        Timber.d("received => $t")
    }
}
