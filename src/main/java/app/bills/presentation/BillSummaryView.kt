/*
 * View contract through which a bill summary presenter shows a BillSummaryWidget.
 */
package app.bills.presentation

import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.summary.npa.domain.model.BillSummaryWidget

interface BillSummaryView : PresenterView {

    fun showSummaryWidget(data: BillSummaryWidget)

}
