package app.account

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.account.domain.Account

/**
 * The account and plan details, from the cache when it holds them.
 */
interface AccountSource {
    fun readAccount(): Observable<ModelResult<Account>>
}
