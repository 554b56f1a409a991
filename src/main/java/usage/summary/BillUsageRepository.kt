/*
 * Narrows BillUsageSource into a repository type, restating the same getBillUsage contract with no
 * added behaviour.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

interface BillUsageRepository : BillUsageSource {
    override fun getBillUsage(): Observable<ModelResult<CombinedBillPeriodUsage>>
}
