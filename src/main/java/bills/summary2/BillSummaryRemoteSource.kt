/*
 * Adapts BillSummaryApi to the BillSummarySource contract. Each Retrofit Single is converted by
 * the toResult extension into an Observable of ModelResult, so callers can treat remote data like
 * any other source.
 */
package bills.summary2

import app.ui.util.ModelResult
import bills.summary2.BillSummarySource as BillSummaryRemoteDataSource
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.bills.summary.npa.domain.model.BillSummaryWidget
import nz.co.sydedex.feature.bills.summary.npa.domain.model.CurrentBill

/**
 * Layer: Data.Remote
 */
internal open class BillSummaryRemoteSource(private val billSummaryApi: BillSummaryApi) : BillSummaryRemoteDataSource {
    /**
     * Gets a new Single from the API on every call and holds nothing between calls;
     * getBillSummaryWidget follows the same pattern.
     */
    override fun getCurrentBill(): Observable<ModelResult<CurrentBill>> {
        return billSummaryApi.getCurrentBill().toResult()
    }

    override fun getBillSummaryWidget(): Observable<ModelResult<BillSummaryWidget>> {
        return billSummaryApi.getBillSummaryWidget().toResult()
    }
}
