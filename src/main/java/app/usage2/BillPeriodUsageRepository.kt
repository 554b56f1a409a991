/*
 * Passes the widget straight through from the remote source, and gets usage by racing the cache
 * against a fetch-and-save while keeping whichever value arrives first.
 */
package app.usage2

import app.ui.util.ModelResult
import io.reactivex.Observable
import io.reactivex.ObservableSource
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import app.ui.util.ValueHolder

class BillPeriodUsageRepository(
    private val localSource: BillPeriodUsageCache,
    private val remoteSource: DalveNiaSource,
) : DalveNiaRepository {

    override fun getWidget(): Observable<ModelResult<ValueHolder<ElectricityBasicMeterDalveNia>>> {
        return remoteSource.getWidget()
    }

    override fun getUsage(year: String): Observable<ModelResult<ElectricityBasicMeterBillPeriodUsage>> {
        val cachedUsage = localSource.getUsage(year)
        val usageFromApi = fetchAndCache(year)
        // merge subscribes to both sources at once, so the request starts even when the cache
        // holds data; firstOrError keeps the first value, disposes the other source, and fails
        // with NoSuchElementException if both complete empty.
        return Observable.merge(cachedUsage, usageFromApi)
            .firstOrError()
            .toObservable()
    }

    private fun fetchAndCache(
        year: String
    ): ObservableSource<ModelResult<ElectricityBasicMeterBillPeriodUsage>> {

        return remoteSource.getUsage(year)
            .flatMap { result ->
                when {
                    result.isSuccess -> {
                        // Because the save runs before the emit, a fetched value joins the race
                        // only after it has been stored.
                        localSource.saveUsage(year, result.model!!)
                            .andThen(Observable.just(result))
                    }
                    else -> Observable.just(result)
                }
            }
    }

}
