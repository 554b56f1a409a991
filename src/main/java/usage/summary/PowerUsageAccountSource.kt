package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Single as r_2
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

/**
 * Supplies the account-level usage summary wrapped in a ModelResult.
 */
interface PowerUsageAccountSource {
    fun getAccountSummary(): r_2<ModelResult<PowerUsageAccountSummaryData>>
}
