package app.account

import app.ui.util.ApiError
import app.ui.util.ModelResult
import nb.l_2
import nz.co.sydedex.feature.account.profile.account.domain.Account

class AccountRepository(
    private val localSource: AccountCache,
    private val remoteSource: RemoteAccountSource
) : AccountSource {

    /**
     * A successful cached result is returned as is; any other result falls through to a remote
     * fetch.
     */
    override fun readAccount(): l_2<ModelResult<Account>> {

        return localSource.readAccount()
            .q0(l_2.S(ModelResult<Account>(model = null, error = ApiError.EmptyData)))
            .B {
                when {
                    it.isSuccess -> l_2.S(it)
                    else -> fetchAndCache()
                }
            }
    }

    private fun fetchAndCache(): l_2<ModelResult<Account>> {
        return remoteSource.fetchAccount()
            .B {
                when {
                    // Only a success is saved, then passed on; !! throws if a success carries no
                    // model.
                    it.isSuccess -> {
                        localSource
                            .saveAccount(it.model!!)
                            .f(l_2.S(it))
                    }
                    else -> l_2.S(it)
                }
            }
    }

}
