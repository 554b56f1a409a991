/*
 * Contract for the screen a presenter drives. It toggles loading, error, empty and content states
 * and renders an account summary and a summary widget.
 */
package powerusage

import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

interface PowerUsageView : PresenterView {

    fun setLoading(isLoading: Boolean)

    fun showAccountSummary(overviewData: PowerUsageAccountSummaryData)

    fun setError(error: Boolean)

    fun setEmptyVisible(visible: Boolean)
    fun showSummaryWidget(model: PowerUsageSummaryWidget)
    fun setContentVisible(visible: Boolean)
}
