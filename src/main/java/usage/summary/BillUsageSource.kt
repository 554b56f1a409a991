/*
 * Declares the contract for getting combined bill period usage as an Observable of ModelResult.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

interface BillUsageSource {
    fun getBillUsage(): Observable<ModelResult<CombinedBillPeriodUsage>>
}
