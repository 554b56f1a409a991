package app.eligibility

import errors.ApiError
import app.ui.util.ModelResult
import deeplink.DeepLink
import deeplink.EligibilityProvider
import io.reactivex.Observable
import nz.co.brarora.appcommons.eligibility.Eligibility
import site.selection.SiteSelector

/**
 * Serves eligibility per site and widget type, checking the local cache before the network.
 */
class EligibilityRepository(private val localDataSource: EligibilityLocalDataSource,
                            private val remoteDataSource: EligibilityWidgetSource,
                            private val siteHelper: SiteSelector,
                            private val accountCacheInvalidationEvents: Observable<Unit>) : EligibilityProvider {

    init {
        // Clear the cache if the user logs in or logs out
        accountCacheInvalidationEvents
                .flatMapCompletable { localDataSource.clear().onErrorComplete() }
                .subscribe()
    }

    override fun checkEligibility(deepLink: DeepLink): Observable<ModelResult<Eligibility>> {
        // A deep link without a widget type counts as eligible and makes no lookup.
        return deepLink.widgetType?.let { widgetType ->
            fetchForWidgetType(widgetType)
        } ?: Observable.just(ModelResult(Eligibility(eligible = true), null))
    }

    /**
     * Runs again for each site that observeSites emits. Cache key example: billing account 123 and
     * widget "rating" give "123rating".
     */
    fun fetchForWidgetType(widgetType: String): Observable<ModelResult<Eligibility>> {
        return siteHelper.observeSites()
                .flatMap { site ->

                    val cacheResult = localDataSource.getEligibility(site.billingAccountId + widgetType)
                            // Getting an error is like getting an empty data
                            .switchIfEmpty(Observable.just(ModelResult<Eligibility>(null, ApiError.EmptyData)))

                    cacheResult.flatMap { eligibility ->
                        when {
                            // We only return the cached eligibility if it is not an error eligibility
                            // thus if result EmptyData is caught and empty eligibility is returned, we
                            // don't have a cached result
                            eligibility.isSuccess() -> Observable.just(eligibility)
                            else -> fetchEligibility(site.billingAccountId, widgetType)
                        }
                    }
                }
    }

    private fun fetchEligibility(billingAccountId: String,
                                 widgetType: String): Observable<ModelResult<Eligibility>> {
        // Hit the network using the deeplink and cache the result
        return remoteDataSource.fetchWidget(widgetType)
                .flatMap { result ->
                    when {
                        // Only successes are cached, and a success is assumed to carry a model,
                        // since !! throws otherwise. The result is emitted after the save
                        // completes. Errors pass through uncached, so the next call goes back to
                        // the network.
                        result.isSuccess() -> localDataSource.saveEligibility(
                                billingAccountId + widgetType,
                                result.model!!)
                                .andThen(Observable.just(result))
                        else -> Observable.just(result)
                    }
                }
    }
}
