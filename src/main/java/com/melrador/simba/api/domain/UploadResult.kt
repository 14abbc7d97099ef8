package com.melrador.simba.api.domain

import com.melrador.simba.activity.FunctionUploadResult

/**
 * The upload result the chat's file messages read is the one the function callbacks carry.
 */
typealias UploadResult = FunctionUploadResult
