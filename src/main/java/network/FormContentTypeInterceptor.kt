/*
 * Rewrites each outgoing request so its Content-Type header is form-urlencoded, keeping its method
 * and body, then passes it down the chain.
 */
package network

import okhttp3.Interceptor
import okhttp3.Response

class FormContentTypeInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()

    return chain.proceed(
        request.newBuilder()
            .header("Content-Type", "application/x-www-form-urlencoded")
            .method(request.method, request.body)
            .build())
  }
}
