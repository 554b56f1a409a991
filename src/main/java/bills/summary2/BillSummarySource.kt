/*
 * Common contract for bill summary data, implemented by both the cached local source and the
 * remote source; each call returns an Observable of ModelResult.
 */
package bills.summary2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.summary.npa.domain.model.BillSummaryWidget
import nz.co.sydedex.feature.bills.summary.npa.domain.model.CurrentBill

/**
 * Layer: Data.Repository
 */
interface BillSummarySource {
    fun getCurrentBill(): Observable<ModelResult<CurrentBill>>
    fun getBillSummaryWidget(): Observable<ModelResult<BillSummaryWidget>>
}
