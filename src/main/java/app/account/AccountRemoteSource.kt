package app.account

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.profile.account.domain.Account

class AccountRemoteSource(
    private val api: AccountApi
) : RemoteAccountSource {

    /**
     * Wraps the API response in a ModelResult through the shared toResult extension.
     */
    override fun fetchAccount(): l_2<ModelResult<Account>> {
        return api.getAccount().toResult()
    }

}
