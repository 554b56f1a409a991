/*
 * Declares the contract for getting the account usage summary as a Single ModelResult.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Single
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

interface PowerUsageAccountSource {
    fun getAccountSummary(): Single<ModelResult<PowerUsageAccountSummaryData>>
}
