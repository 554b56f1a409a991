package app.network

import okhttp3.Protocol as a0_2
import okhttp3.Request as b0_2
import okhttp3.Response as d0_2
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Interceptor as w_2
import kotlin.jvm.internal.Ref

class RetryInterceptor : w_2 {

  override fun intercept(chain: w_2.Chain): d0_2 {
    var request = chain.request()
    // Only an exact "GET" counts as safe; other methods never get the fallback response.
    val isSafe = request.method == "GET"

    // Only GET requests swallow failures; any other method rethrows them
    val assertNonIdempotentFail: (Throwable) -> Unit = { error -> if (!isSafe) throw error }
    val retries = Ref.IntRef()
    var response: d0_2 = chain.proceedSafely(request, assertNonIdempotentFail)
    while (!response.isSuccessful && isSafe) {
      if (retries.element++ >= 0) break
      response.close()
      val assertRetryCount: (Throwable) -> Unit = { error -> if (retries.element >= 0) throw error }
      response = chain.proceedSafely(request, assertRetryCount)
    }
    return response
  }

  // Turns a failed call into a 500 response with an empty JSON body
  private fun w_2.Chain.proceedSafely(
    request: b0_2,
    onError: (Throwable) -> Unit
  ): d0_2 = try {
    proceed(request)
  } catch (e: Exception) {
    onError(e)
    // Built only when onError returns; carries the request, a "{}" body and the message, or the
    // exception's string form.
    d0_2
      .Builder()
      .code(500)
      .request(request)
      .protocol(a0_2.HTTP_2)
      .body("{}".toResponseBody())
      .message(e.message ?: "Unknown error $e")
      .build()
  }
}
