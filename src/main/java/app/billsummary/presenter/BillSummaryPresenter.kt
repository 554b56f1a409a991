/*
 * Base presenter contract for the bill summary view, adding reload and details actions.
 */
package app.billsummary.presenter

import app.presenter.BasePresenter

abstract class BillSummaryPresenter : BasePresenter<BillSummaryView>() {

    abstract fun reload()

    abstract fun openDetails()
}
