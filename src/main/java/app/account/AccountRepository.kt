/*
 * Serves the account cache-first: a successful cached result is emitted as it is, and anything
 * else triggers a remote fetch that is saved on success before being emitted.
 */
package app.account

import errors.ApiError
import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.account.domain.Account

class AccountRepository(
    private val localSource: AccountCache,
    private val remoteSource: RemoteAccountSource
) : AccountSource {

    override fun readAccount(): Observable<ModelResult<Account>> {

        // An empty cache read becomes an EmptyData failure, so the flatMap sends it to the network
        // instead of completing with no value.
        return localSource.readAccount()
            .switchIfEmpty(Observable.just(ModelResult<Account>(model = null, error = ApiError.EmptyData)))
            .flatMap {
                when {
                    it.isSuccess -> Observable.just(it)
                    else -> fetchAndCache()
                }
            }
    }

    private fun fetchAndCache(): Observable<ModelResult<Account>> {
        return remoteSource.fetchAccount()
            .flatMap {
                when {
                    it.isSuccess -> {
                        // The save must complete before the result is emitted, and a save error
                        // ends the stream; model is assumed non-null whenever isSuccess holds.
                        localSource
                            .saveAccount(it.model!!)
                            .andThen(Observable.just(it))
                    }
                    else -> Observable.just(it)
                }
            }
    }

}
