// Stand-in: the one function the app uses of kotlin-coroutines-retrofit (ru.gildor), whose served
// builds predate release coroutines. It hands on to Retrofit's own Call.await.
package ru.gildor.coroutines.retrofit

import retrofit2.Call
import retrofit2.await as retrofitAwait

/**
 * Suspends until the call answers; the body, or HttpException for an unsuccessful response.
 */
suspend fun <T : Any> Call<T>.await(): T = retrofitAwait()
