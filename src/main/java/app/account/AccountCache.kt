/*
 * Adds to the account reader a save step returning a Completable.
 */
package app.account

import io.reactivex.Completable
import nz.co.sydedex.feature.account.profile.account.domain.Account

interface AccountCache : AccountCacheReader {

    fun saveAccount(account: Account): Completable

}
