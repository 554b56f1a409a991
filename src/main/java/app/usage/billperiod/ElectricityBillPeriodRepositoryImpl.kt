/*
 * Serves electricity bill periods by passing the request straight to the remote data source, with
 * no caching or mapping.
 */
package app.usage.billperiod

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import app.ui.util.ValueHolder

class ElectricityBillPeriodRepositoryImpl(
    private val remoteDataSource: ElectricityBillPeriodRemoteDataSource
): ElectricityBillPeriodRepository {

    override fun fetchBillPeriods(): Observable<ModelResult<ValueHolder<ElectricityDalveNia>>> =
        remoteDataSource.fetchBillPeriods()
}
