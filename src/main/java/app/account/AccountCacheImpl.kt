/*
 * Keeps one Account in a shared keyed cache under a fixed key, and reads wrap the stored value in
 * a ModelResult with no error before turning it into an Observable.
 */
package app.account

import app.ui.util.ModelResult
import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.account.domain.Account

class AccountCacheImpl(
    private val cache: KeyedCache<String, Any>,
) : AccountCache {

    override fun readAccount(): Observable<ModelResult<Account>> {
        return cache.get(CacheKey)
            .map { it.toAccountResult() }
            .toObservable()
    }

    override fun saveAccount(account: Account): Completable {
        return cache.put(CacheKey, account)
    }

    companion object {

        private const val CacheKey = "profile_account"

        /**
         * Casts without checking, so any other type stored under the same key fails the read
         * stream with ClassCastException.
         */
        private fun Any.toAccountResult() = ModelResult(
            model = this as Account,
            error = null
        )
    }
}
