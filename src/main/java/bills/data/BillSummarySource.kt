package bills.data

import io.reactivex.Observable as l_2
import apicache.ApiDataResult
import nz.co.sydedex.feature.bills.summary.dashboardredesign.domain.DRDBillSummaryModel

/**
 * Adds the cached bill summary on top of the widget read.
 */
interface BillSummarySource: BillWidgetReader {
    fun getBillSummary(forceUpdate: Boolean) : l_2<ApiDataResult<DRDBillSummaryModel>>

}
