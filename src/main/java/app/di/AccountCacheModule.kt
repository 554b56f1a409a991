/*
 * Provides one app-wide Observable<Unit> that emits whenever the LicensesEventSource search events
 * or the AccountDeleter delete events emit; UsageFeatureModule hands it to the account cache's
 * withInvalidation.
 */
package app.di

import account.actions.AccountDeleter
import app.licenses.ui.LicensesEventSource
import dagger.Module
import dagger.Provides
import io.reactivex.Observable
import javax.inject.Singleton

@Module
class AccountCacheModule  {
    @Singleton
    @Provides
    fun provideCacheInvalidationEvents(
        observeLogoutEventsUseCase: AccountDeleter,
        getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource
    ): Observable<Unit> =
        Observable.mergeArray(
            getSelectedBillingAccountOrSiteChangesUseCase.searchEvents(),
            observeLogoutEventsUseCase.deleteAccount()
        )
}
