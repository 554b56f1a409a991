package app.brimetix.auth

import io.reactivex.Single
import nz.co.brarora.appcommons.brimeTix.network.BrimeTixTokenBundle
import retrofit2.http.GET

interface BrimeTixAuthApi {

	/**
	 * Supplies the bearer token that BrimeTixAuthInterceptor caches and attaches.
	 */
	@GET("nzPost/token")
	fun requestToken(): Single<BrimeTixTokenBundle>

}
