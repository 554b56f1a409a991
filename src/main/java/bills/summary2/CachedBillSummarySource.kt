/*
 * Reads bill data from a KeyedCache under fixed string keys. Each hit is wrapped as a ModelResult
 * holding the value and a null error, which the repository treats as a local answer.
 */
package bills.summary2

import cache.KeyedCache
import app.ui.util.ModelResult
import bills.summary2.BillSummarySource as BillSummaryLocalDataSource
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.summary.npa.domain.model.BillSummaryWidget
import nz.co.sydedex.feature.bills.summary.npa.domain.model.CurrentBill

/**
 * Layer: Data.Local
 */
internal class CachedBillSummarySource(private val cache: KeyedCache<String, Any>) : BillSummaryLocalDataSource {
    override fun getCurrentBill(): Observable<ModelResult<CurrentBill>> {
        // The value stored under the key must be a CurrentBill; otherwise the cast throws inside
        // map, the stream errors, and the repository falls back to the remote source.
        return cache.get(CACHED_CURRENT_BILL)
            .map<ModelResult<CurrentBill>> { ModelResult(it as CurrentBill, null) }
            .toObservable()
    }

    override fun getBillSummaryWidget(): Observable<ModelResult<BillSummaryWidget>> {
        return cache.get(CACHED_BILL_SUMMARY_WIDGET)
            .map<ModelResult<BillSummaryWidget>> { ModelResult(it as BillSummaryWidget, null) }
            .toObservable()
    }

    companion object {
        /**
         * These keys must match the ones used by whatever writes these entries into the shared
         * cache.
         */
        private const val CACHED_CURRENT_BILL = "current_bill"
        private const val CACHED_BILL_SUMMARY_WIDGET = "bill_summary_widget"
    }
}
