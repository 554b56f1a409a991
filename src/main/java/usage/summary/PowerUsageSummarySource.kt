/*
 * Declares the contract for getting the site power usage summary widget as a Single ModelResult.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Single
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget

interface PowerUsageSummarySource {
    fun getPowerUsageSummary() : Single<ModelResult<PowerUsageSummaryWidget>>
}
