/*
 * Stores bill-period usage in a shared keyed cache with one entry per year string; reads cast the
 * stored value back and wrap it as a ModelResult with no error.
 */
package app.usage2

import app.ui.util.ModelResult
import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage

class BillPeriodUsageCacheImpl(
    private val cache: KeyedCache<String, Any>
) : BillPeriodUsageCache {

    override fun getUsage(year: String): Observable<ModelResult<ElectricityBasicMeterBillPeriodUsage>> {
        return cache.get(key = year.toCacheKey())
            .map { result -> result.toUsageResult() }
            .toObservable()
    }

    override fun saveUsage(
        year: String,
        usage: ElectricityBasicMeterBillPeriodUsage
    ): Completable {

        return cache.put(
            key = year.toCacheKey(),
            item = usage
        )
    }

    companion object {

        /**
         * Appends the year string unchanged to a fixed prefix, so saves and reads for the same
         * year string hit the same entry.
         */
        fun String.toCacheKey(): String {
            return "electricity-basic-meter-usage-$this"
        }

        fun Any.toUsageResult(): ModelResult<ElectricityBasicMeterBillPeriodUsage> {
            return ModelResult(model = this as ElectricityBasicMeterBillPeriodUsage, error = null)
        }
    }
}
