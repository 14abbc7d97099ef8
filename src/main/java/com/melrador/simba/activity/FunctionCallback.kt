/*
 * Callback that receives a FunctionResult or a FunctionUploadResult.
 */
package com.melrador.simba.activity

interface FunctionCallback {
    fun onResult(result: FunctionResult)
    fun onUploadResult(result: FunctionUploadResult)
}
