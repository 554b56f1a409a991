/*
 * Abstract presenter contract bound to BillSummaryView, covering summary loading, retry and
 * refresh, and click handling for buttons, links, bills and details.
 */
package bills.summary

import nz.co.sydedex.feature.bills.summary.dashboardredesign.domain.BillSummaryButtonType
import app.presenter.BasePresenter

abstract class BillSummaryPresenter : BasePresenter<BillSummaryView>() {
    abstract fun getDRDBillSummary(forceUpdate: Boolean = false)
    abstract fun onButtonClicked(buttonType: BillSummaryButtonType)
    abstract fun onRetry()
    abstract fun onRefresh()
    abstract fun onLinkClicked(url: String)
    abstract fun onViewBillsClicked()
    abstract fun onViewDetailsClicked()
}
