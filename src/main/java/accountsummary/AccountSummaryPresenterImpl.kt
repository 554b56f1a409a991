/*
 * Loads the account summary from AccountSummaryProvider and draws each emission on the view. Work
 * is subscribed on the computation scheduler and delivered on the rendering scheduler. Both
 * onStart and onResume start a non-forced load, and each subscription is kept through
 * addDisposable.
 */
package accountsummary

import app.accountsummary.AccountSummaryProvider
import errors.ApiError
import io.reactivex.Scheduler
import timber.log.Timber

class AccountSummaryPresenterImpl(
        private val accountSummaryRepository: AccountSummaryProvider,
        private val computationScheduler: Scheduler,
        private val renderingScheduler: Scheduler
) : AccountSummaryPresenter() {

    protected override fun onViewDetached() {
    }

    override fun loadAccountSummary(forceUpdate: Boolean) {
        val view = view ?: return

        view.showLoading(true)

        // Set once a cached emission arrives; the error handler reads it to choose how a later
        // failure is handled.
        var apiResultHasBeenReceived = false


        addDisposable(accountSummaryRepository.fetchAccountSummary(forceUpdate)
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe({
                    view.showLoading(false)
                    if (it.isFromCache) {
                        apiResultHasBeenReceived = true
                        // Cached data is only marked with its age when the cache is not known to be valid
                        if (it.cacheValid != true){
                            // A null cacheValid counts as not valid here, and a missing
                            // lastUpdated is passed on as 0.
                            view.showLastUpdated(it.lastUpdated ?: 0L)
                        }else{
                            view.showEmpty()
                        }


                    }else{

                          view.showEmpty()
                    }

                    view.showSummary(it.model, it.isFromCache)

                }, {
                    view.showLoading(false)
                    Timber.d(it)

                    // When a cached result has already been shown, a later failure calls
                    // disposeAll instead of showError. With no cached emission, the empty-state
                    // error appears.
                    if (!apiResultHasBeenReceived) {
                        view.showError(ApiError.EmptyStateMessage)
                    }else{
                        view.disposeAll()
                    }
                }))
    }

    override fun onStart() {

        loadAccountSummary(false)
    }


    override fun onResume() {
        loadAccountSummary()
    }

}
