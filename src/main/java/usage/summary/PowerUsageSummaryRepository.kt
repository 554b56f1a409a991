package usage.summary

import usage.PowerSummaryUsageForSiteRepository as MeterReadingModel2

import app.ui.util.ModelResult
import io.reactivex.Single as r_2
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget

class PowerUsageSummaryRepository(
    private val dataSource: PowerUsageSummarySource
) : MeterReadingModel2 {
    /**
     * Delegates to the data source unchanged, with no caching or error handling.
     */
    override fun getPowerUsageSummary(): r_2<ModelResult<PowerUsageSummaryWidget>> {
        return dataSource.getPowerUsageSummary()
    }
}
