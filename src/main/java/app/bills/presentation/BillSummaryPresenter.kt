/*
 * Abstract presenter for a BillSummaryView with start and stop lifecycle hooks.
 */
package app.bills.presentation

import app.presenter.BasePresenter

abstract class BillSummaryPresenter : BasePresenter<BillSummaryView>() {

    abstract fun onStart()

    abstract fun onStop()

    }
