/*
 * Extends the widget reader with a bill summary lookup that the caller can force to refresh.
 */
package bills.data

import io.reactivex.Observable
import apicache.ApiDataResult
import nz.co.sydedex.feature.bills.summary.dashboardredesign.domain.DRDBillSummaryModel

interface BillSummarySource: BillWidgetReader {
    fun getBillSummary(forceUpdate: Boolean) : Observable<ApiDataResult<DRDBillSummaryModel>>

}
