/*
 * View contract that receives the loaded bill widget state.
 */
package app.billsummary.presenter

import bill.BillWidgetState
import app.presenter.PresenterView

interface BillSummaryView : PresenterView {
    fun showSummary(data: BillWidgetState)
}
