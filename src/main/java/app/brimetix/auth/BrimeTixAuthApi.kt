package app.brimetix.auth

import nb.Single
import nz.co.brarora.appcommons.brimeTix.network.BrimeTixTokenBundle
import qu.GET

interface BrimeTixAuthApi {

	/**
	 * Supplies the bearer token that BrimeTixAuthInterceptor caches and attaches.
	 */
	@GET("nzPost/token")
	fun requestToken(): Single<BrimeTixTokenBundle>

}
