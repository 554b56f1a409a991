/*
 * Adds a remoteCurrentBill stream to the BillSummarySource calls, giving callers a path that skips
 * the local source.
 */
package bills.summary2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.summary.npa.domain.model.CurrentBill

/**
 * Layer: Data
 */
interface BillSummaryRepository : BillSummarySource {
    val remoteCurrentBill: Observable<ModelResult<CurrentBill>>
}
