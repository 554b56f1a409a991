package app.network

import ft.a0_2
import ft.b0_2
import ft.d0_2
import ft.e0_2
import ft.w_2
import kotlin.jvm.internal.Ref

class RetryInterceptor : w_2 {

  override fun intercept(chain: w_2.a_2): d0_2 {
    var request = chain.k()
    // Only an exact "GET" counts as safe; other methods never get the fallback response.
    val isSafe = request.g() == "GET"

    // Only GET requests swallow failures; any other method rethrows them
    val assertNonIdempotentFail: (Throwable) -> Unit = { error -> if (!isSafe) throw error }
    val retries = Ref.IntRef()
    var response: d0_2 = chain.proceedSafely(request, assertNonIdempotentFail)
    while (!response.o0() && isSafe) {
      if (retries.element++ >= 0) break
      response.close()
      val assertRetryCount: (Throwable) -> Unit = { error -> if (retries.element >= 0) throw error }
      response = chain.proceedSafely(request, assertRetryCount)
    }
    return response
  }

  // Turns a failed call into a 500 response with an empty JSON body
  private fun w_2.a_2.proceedSafely(
    request: b0_2,
    onError: (Throwable) -> Unit
  ): d0_2 = try {
    b(request)
  } catch (e: Exception) {
    onError(e)
    // Built only when onError returns; carries the request, a "{}" body and the message, or the
    // exception's string form.
    d0_2
      .a_2()
      .g(500)
      .r(request)
      .p(a0_2.HTTP_2)
      .b(e0_2.b_2.i(e0_2.Companion, "{}", null, 1, null))
      .m(e.message ?: "Unknown error $e")
      .c()
  }
}
