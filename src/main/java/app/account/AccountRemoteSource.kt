/*
 * Fetches the account through AccountApi and turns the Single into an Observable of ModelResult
 * through the shared toResult extension.
 */
package app.account

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.profile.account.domain.Account

class AccountRemoteSource(
    private val api: AccountApi
) : RemoteAccountSource {

    override fun fetchAccount(): Observable<ModelResult<Account>> {
        return api.getAccount().toResult()
    }

}
