/*
 * Screen contract that the account summary presenter draws into: loading, cache age, the summary
 * model, the empty state and disposal.
 */
package accountsummary

import app.presenter.PresenterView
import nz.co.sydedex.feature.account.summary.dashboardredesign.domain.DRDAccountSummaryModel

interface AccountSummaryView : PresenterView {

    fun disposeAll()
    fun showLastUpdated(lastUpdated: Long)
    fun showSummary(result: DRDAccountSummaryModel, isFromCache: Boolean)
    fun showEmpty()
}
