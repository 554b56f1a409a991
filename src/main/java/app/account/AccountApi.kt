package app.account

import io.reactivex.Single as r_2
import nz.co.sydedex.feature.account.profile.account.domain.Account
import retrofit2.http.GET as f_2

/**
 * Remote endpoint for the profile account, at relative path profile/account.
 */
interface AccountApi {

    @f_2("profile/account")
    fun getAccount(): r_2<Account>
}
