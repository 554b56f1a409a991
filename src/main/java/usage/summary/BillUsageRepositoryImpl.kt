/*
 * Implements the bill usage repository by returning the Observable from the injected
 * BillUsageDataSource directly, with no mapping, caching or threading of its own.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

open class BillUsageRepositoryImpl (
    private val remoteDataSource: BillUsageDataSource
) : BillUsageRepository {
    override fun getBillUsage(): Observable<ModelResult<CombinedBillPeriodUsage>> {
        return remoteDataSource.getBillUsage()
    }
}
