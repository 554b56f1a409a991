/*
 * Declares the Retrofit GET that returns the profile account as one RxJava Single.
 */
package app.account

import io.reactivex.Single
import nz.co.sydedex.feature.account.profile.account.domain.Account
import retrofit2.http.GET

interface AccountApi {

    @GET("profile/account")
    fun getAccount(): Single<Account>
}
