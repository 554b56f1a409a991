/*
 * View contract driven by the bill summary presenter: the summary with its cache flag, the empty
 * state, disposal, and a Long last-updated time.
 */
package bills.summary

import nz.co.sydedex.feature.bills.summary.dashboardredesign.domain.DRDBillSummaryModel
import app.presenter.PresenterView

interface BillSummaryView : PresenterView {

    fun showSummary(result: DRDBillSummaryModel, isFromCache: Boolean)
    fun showEmpty()
    fun disposeAll()
    fun showLastUpdated(lastUpdated: Long)
}
