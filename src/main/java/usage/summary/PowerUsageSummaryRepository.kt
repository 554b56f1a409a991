/*
 * Adapts a PowerUsageSummarySource to the PowerSummaryUsageForSiteRepository interface, returning
 * the source's Single unchanged with no caching or extra mapping.
 */
package usage.summary

import usage.PowerSummaryUsageForSiteRepository

import app.ui.util.ModelResult
import io.reactivex.Single
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget

class PowerUsageSummaryRepository(
    private val dataSource: PowerUsageSummarySource
) : PowerSummaryUsageForSiteRepository {
    override fun getPowerUsageSummary(): Single<ModelResult<PowerUsageSummaryWidget>> {
        return dataSource.getPowerUsageSummary()
    }
}
