/*
 * Offers account switch data as a nullable snapshot or as an Observable stream.
 */
package app.accountoverview

import io.reactivex.Observable

interface AccountOverviewDataSource {
    val switchData: AccountOverviewSwitchDataObject?
    fun observeSwitchData(): Observable<AccountOverviewSwitchDataObject>
}
