/*
 * Declares Retrofit GET endpoints. Each returns a single-emission Single: one for the current bill
 * and one for the bill summary widget.
 */
package bills.summary2

import io.reactivex.Single
import nz.co.sydedex.feature.bills.summary.npa.domain.model.BillSummaryWidget
import nz.co.sydedex.feature.bills.summary.npa.domain.model.CurrentBill
import retrofit2.http.GET

/**
 * Layer: Data.Remote
 */
interface BillSummaryApi {
    @GET("bill/commonSummary")
    fun getCurrentBill(): Single<CurrentBill>

    @GET("widgets/commonBillSummary")
    fun getBillSummaryWidget(): Single<BillSummaryWidget>
}
