package app.account

import nb.r_2
import nz.co.sydedex.feature.account.profile.account.domain.Account
import qu.f_2

/**
 * Remote endpoint for the profile account, at relative path profile/account.
 */
interface AccountApi {

    @f_2("profile/account")
    fun getAccount(): r_2<Account>
}
