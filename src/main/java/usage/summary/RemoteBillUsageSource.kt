/*
 * Gets aggregated site usage from BillApi and converts each DAO into the domain
 * CombinedBillPeriodUsage with BillUsageDaoMapper. It then hands the stream to toResult, which
 * yields the Observable of ModelResult values that callers receive.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.bills.domain.api.BillApi
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsageDAO

open class RemoteBillUsageSource(
    private val api: BillApi
) : BillUsageDataSource {
    override fun getBillUsage(): Observable<ModelResult<CombinedBillPeriodUsage>> {
        return api.getAggregatedSiteUsage()
                .map(BillUsageDaoMapper)
                .toResult()
    }

    private object BillUsageDaoMapper : Function1<CombinedBillPeriodUsageDAO, CombinedBillPeriodUsage> {
        override fun invoke(it: CombinedBillPeriodUsageDAO): CombinedBillPeriodUsage {
            return it.toDomainModel()
        }
    }
}
