/*
 * Holds the base URL of the upload service, chosen from IMLog.env each time it is read.
 */
package com.sylavia.imcore.log.http

import com.sylavia.imcore.log.ENV
import com.sylavia.imcore.log.IMLog

/**
 * 日志api
 */
object LogApi {

    var UNIFY_FILE: String = ""
        get() {
            // The getter ignores any stored value. PRE and PRD share one host, and any other env
            // throws RuntimeException.
            return when (IMLog.env) {
                ENV.SIT -> {
                    "https://unify-file.sit.app.example/"
                }
                ENV.PRE, ENV.PRD -> {
                    "https://unify-file.app.example/"
                }
                else -> throw RuntimeException("env must in ENV sit pre prd")
            }
        }

}
