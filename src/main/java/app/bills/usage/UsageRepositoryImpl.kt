/*
 * Passes usage from one remote source through unchanged, except when that source completes with no
 * items; then subscribers get a single result carrying ApiError.EmptyData and no model. Errors
 * from the remote stream pass through as they are.
 */
package app.bills.usage

import errors.ApiError
import app.ui.util.ModelResult
import app.bills.usage.UsageSource as RemoteUsageSource
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

class UsageRepositoryImpl(
    private val remoteDataSource: RemoteUsageSource
) : UsageRepository {
    override fun getUsage(): Observable<ModelResult<CombinedBillPeriodUsage>> {
        // Falls back to an empty-data error when the remote source emits nothing
        return remoteDataSource.getUsage().switchIfEmpty(
            Observable.just(
                ModelResult<CombinedBillPeriodUsage>(null, ApiError.EmptyData)
            )
        )
    }
}
