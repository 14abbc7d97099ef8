/*
 * Sends a ReCount request through the sendPost extension and ignores any result.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.sendPost
import com.melrador.simba.api.domain.ReCount

fun chatActivityOnResumeReCount(){
    ReCount().sendPost()
}
