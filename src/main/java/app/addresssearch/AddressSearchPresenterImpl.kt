/*
 * Turns typed address text into search results, and a chosen address into a list of sites, then
 * shows both on the attached view. Text passed to searchAddress goes into the injected subject.
 * The pipeline built in onViewAttached debounces that text and keeps only the newest search
 * running. Each selectAddress call starts its own lookup. Every subscription goes to
 * addDisposable, and results arrive on the rendering scheduler.
 */
package app.addresssearch

import app.address.SiteRepository
import java.util.concurrent.TimeUnit
import io.reactivex.subjects.PublishSubject
import io.reactivex.Scheduler

class AddressSearchPresenterImpl(
    private val repository: SiteRepository,
    private val refreshSubject: PublishSubject<String>,
    private val renderingScheduler: Scheduler
) : AddressSearchPresenter(){

    override fun onViewAttached() {
        // debounce, then switch to the latest search
        val observable = refreshSubject
            .debounce(DEBOUNCE_TIME, TimeUnit.MILLISECONDS)
            .switchMap {
                repository.searchAddresses(it)
            }
            .observeOn(renderingScheduler)

        addDisposable(observable.subscribe({
            if (it.isSuccess) {
                view?.showAddresses(it.model)
            } else {
                view?.showAddresses(null)
            }
        }, {
            view?.showAddresses(null)
        }))
    }

    override fun onViewDetached() {}

    override fun searchAddress(address: String) {
        // Only text sent after onViewAttached has subscribed reaches this presenter's pipeline.
        refreshSubject.onNext(address)
    }

    override fun selectAddress(addressId: String) {
        view?.showLoading(true)
        val observable = repository.findSites(addressId)
            .observeOn(renderingScheduler)

        addDisposable(observable.subscribe({
            view?.showLoading(false)
            if (it.isSuccess) {
                view?.showRegistryAddresses(it.model!!)
            } else {
                view?.showRegistryAddresses(emptyList())
            }
        }, {
            view?.showLoading(false)
            view?.showRegistryAddresses(emptyList())
        }))
    }

    companion object {
        /**
         * 250 ms: a query is searched only after that long with no newer text.
         */
        private const val DEBOUNCE_TIME: Long = 250
    }
}
