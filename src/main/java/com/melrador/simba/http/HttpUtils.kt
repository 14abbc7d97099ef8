/*
 * Runs a request described by an HttpDsl block. The block runs on Main to set the call and the
 * callbacks, the call then executes blocking on IO, and the outcome goes back to the callbacks on
 * Main. Network exceptions become onFailed messages. Otherwise onComplete fires first, then a
 * login-expired code disconnects IM, clears the token, opens the login screen and finishes other
 * activities, and any other body goes to onSuccess. Cancelling the scope cancels the call and
 * clears the callbacks, and the other two overloads forward to the main form.
 */
package com.melrador.simba.http

import android.content.Intent
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.imcore.IMConnect
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.activity.LoginActivity
import com.melrador.simba.api.domain.BaseResponse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response

internal suspend fun <T : Any> Call<T>.awaits() {
}

/**
 * 执行网络请求
 */
internal fun <T> CoroutineScope.http(dsl: suspend HttpDsl<BaseResponse<T>>.() -> Unit) {
    launch(Dispatchers.Main) {
        // The block runs to completion here, so api and every callback must be set inside it
        // before the request starts.
        val dslHttp = HttpDsl<BaseResponse<T>>().also { dsl(it) }

        // Without a call nothing is executed and no callback fires.
        val call = dslHttp.api ?: return@launch

        // Exceptions are caught here, so onFailed is switched to Main and the result stays null.
        val async = async(Dispatchers.IO) {
            var response: Response<out BaseResponse<T>>? = null
            try {
                response = call.execute()
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { dslHttp.onFailed?.invoke("网络连接超时") }
            } catch (e: ConnectException) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { dslHttp.onFailed?.invoke("网络连接出错") }
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { dslHttp.onFailed?.invoke("网络未连接，请检查网络") }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { dslHttp.onFailed?.invoke("未知网络错误") }
            }
            return@async response
        }
        // This handler runs on every completion, but only a cancelled result cancels the call and
        // drops the callbacks so none of them runs later.
        async.invokeOnCompletion {
            if (async.isCancelled) {
                call.cancel()
                dslHttp.clean()
            }
        }
        try {
            async.join()
        } catch (e: CancellationException) {
            // join throws as soon as the scope is cancelled while execute() still blocks;
            // cancelling the call here ends the request.
            call.cancel()
            throw e
        }

        // After a normal join this returns at once, and a null response means onFailed was already
        // invoked from the catch blocks.
        val response = async.await()
        //必须回调进度中
        dslHttp.onComplete?.invoke()
        // onComplete has already fired at this point, so it comes after onFailed on the exception
        // paths and before onSuccess or onFailed here.
        if (response != null) {
            if (response.isSuccessful) {
                val body = response.body()
                if (body is BaseResponse) {
                    // Codes 201 through 207, or -1, are handled as an expired login; for example,
                    // code 203 takes this branch, while 200 goes to onSuccess.
                    if (body.code.toSafe() in (201..207) || body.code == -1) {
                        //清理IM
                        IMConnect.getInstance().disConnectService()
                        doWithActivity { act ->
                            // 清空值
                            AUTH_TOKEN = ""
                            "code :${body.code} 请重新登录".toast()
                            val intent = Intent(act, LoginActivity::class.java)
                            act.startActivity(intent)
                        }
                        // Finishes each tracked activity that is not a LoginActivity.
                        CommonLibInit.activityLifecycleHelper.activityStack?.forEach {
                            if (it !is LoginActivity) {
                                it.finish()
                            }
                        }
                        dslHttp.onFailed?.invoke("登录已失效")
                    } else {
                        dslHttp.onSuccess?.invoke(body)

                    }
                } else {
                    dslHttp.onFailed?.invoke("数据异常")
                }
            } else {
                // For a non-2xx status the raw error body text, which may be null, becomes the
                // failure message.
                dslHttp.onFailed?.invoke(response.errorBody()?.string())
            }
        }
    }
}

/**
 * The form that names the scope as its first argument.
 */
@JvmName("httpIn")
internal fun <T> http(scope: CoroutineScope, dsl: suspend HttpDsl<BaseResponse<T>>.() -> Unit) = scope.http<T>(dsl)

/**
 * The form that names the response type before the data type.
 */
@JvmName("httpResponse")
internal fun <R : BaseResponse<T>, T> CoroutineScope.http(dsl: suspend HttpDsl<R>.() -> Unit) {
    // Forwards to the main form with data type T, and the user block receives the same dsl object
    // typed as HttpDsl of R.
    @Suppress("UNCHECKED_CAST")
    http<T> { dsl(this as HttpDsl<R>) }
}
