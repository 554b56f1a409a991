/*
 * Contract for any provider of combined bill-period usage, delivered as a stream of ModelResult
 * values.
 */
package app.bills.usage

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

interface UsageSource {
    fun getUsage(): Observable<ModelResult<CombinedBillPeriodUsage>>
}
