/*
 * Passes each request down the chain. For GET, an exception from the call becomes a synthetic 500
 * response with an empty JSON body. For any other method, the exception is rethrown.
 */
package app.network

import java.net.HttpURLConnection
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Interceptor
import kotlin.jvm.internal.Ref

class RetryInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    var request = chain.request()
    // Only the exact method string "GET" counts as safe. HEAD and every other method rethrow
    // failures.
    val isSafe = request.method == "GET"

    // Only GET requests swallow failures; any other method rethrows them
    val assertNonIdempotentFail: (Throwable) -> Unit = { error -> if (!isSafe) throw error }
    val retries = Ref.IntRef()
    var response: Response = chain.proceedSafely(request, assertNonIdempotentFail)
    while (!response.isSuccessful && isSafe) {
      if (retries.element++ >= 0) break
      response.close()
      val assertRetryCount: (Throwable) -> Unit = { error -> if (retries.element >= 0) throw error }
      response = chain.proceedSafely(request, assertRetryCount)
    }
    return response
  }

  // Turns a failed call into a 500 response with an empty JSON body
  private fun Interceptor.Chain.proceedSafely(
    request: Request,
    onError: (Throwable) -> Unit
  ): Response = try {
    proceed(request)
  } catch (e: Exception) {
    onError(e)
    // The synthetic response carries the original request and the exception's message, or a
    // fallback naming the exception, so callers receive an ordinary unsuccessful Response.
    Response
      .Builder()
      .code(HttpURLConnection.HTTP_INTERNAL_ERROR)
      .request(request)
      .protocol(Protocol.HTTP_2)
      .body("{}".toResponseBody())
      .message(e.message ?: "Unknown error $e")
      .build()
  }
}
