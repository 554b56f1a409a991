/*
 * Reads aggregated site usage from BillApi, converts each response to the domain model, and turns
 * the stream into ModelResult values through the toResult extension.
 */
package app.bills.usage

import app.ui.util.ModelResult
import app.bills.usage.UsageSource as RemoteUsageSource
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.bills.domain.api.BillApi
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

class BillApiUsageSource(private val api: BillApi) : RemoteUsageSource {

    override fun getUsage(): Observable<ModelResult<CombinedBillPeriodUsage>> {
        return api.getAggregatedSiteUsage().map { it.toDomainModel() }.toResult()
    }
}
