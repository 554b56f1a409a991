package app.account

import app.ui.util.ModelResult
import cache.KeyedCache
import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
import nz.co.sydedex.feature.account.profile.account.domain.Account

class AccountCacheImpl(
    private val cache: KeyedCache<String, Any>,
) : AccountCache {

    override fun readAccount(): l_2<ModelResult<Account>> {
        return cache.get(CacheKey)
            .map { it.toAccountResult() }
            .toObservable()
    }

    override fun saveAccount(account: Account): b_2 {
        return cache.put(CacheKey, account)
    }

    companion object {

        /**
         * One fixed key, so every save and read uses the same single entry.
         */
        private const val CacheKey = "profile_account"

        /**
         * Unchecked cast of whatever the key holds; a value of another type fails here.
         */
        private fun Any.toAccountResult() = ModelResult(
            model = this as Account,
            error = null
        )
    }
}
