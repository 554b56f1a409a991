/*
 * Adds a bearer token to each request passing through OkHttp, taking it from a single-item cache
 * or, on a miss, fetching it from BrimeTixAuthApi and caching it first; the calling thread blocks
 * until the token is known.
 */
package app.brimetix.auth

import cache.SingleItemCache
import okhttp3.Interceptor
import okhttp3.Response
import io.reactivex.Single
import nz.co.brarora.appcommons.brimeTix.network.BrimeTixTokenBundle

internal class BrimeTixAuthInterceptor(
	private val nzPostAuthApi: BrimeTixAuthApi,
	private val nzPostCache: SingleItemCache<BrimeTixTokenBundle>
) : Interceptor {

	override fun intercept(chain: Interceptor.Chain): Response {
		val initialRequest = chain.request()

		// Use the cached token, otherwise fetch a new one and cache it
		val nzPostTokenBundle: BrimeTixTokenBundle = nzPostCache.get()
		.switchIfEmpty(
			nzPostAuthApi.requestToken().flatMap { nzPostTokenBundle ->
				nzPostCache.put(nzPostTokenBundle)
					.andThen(Single.just(nzPostTokenBundle))
			}
		)
		.blockingGet()

		// Errors from the cache or the token call are rethrown here by blockingGet; header
		// replaces any existing Accept or Authorization value.
		val newRequest = initialRequest.newBuilder()
			.header("Accept", "application/json")
			.header("Authorization", "Bearer ${nzPostTokenBundle.token}")
			.removeHeader("x-dynatrace")
			.method(initialRequest.method, initialRequest.body)
			.build()

		return chain.proceed(newRequest)
	}

}
