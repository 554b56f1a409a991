/*
 * Declares a read-only view of the cached account as a ModelResult stream.
 */
package app.account

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.account.domain.Account

interface AccountCacheReader {

    fun readAccount(): Observable<ModelResult<Account>>

}
