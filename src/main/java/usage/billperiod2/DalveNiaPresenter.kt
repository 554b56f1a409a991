/*
 * Declares the actions a bill period view can trigger: opening details and refreshing.
 */
package usage.billperiod2

import app.presenter.BasePresenter

abstract class DalveNiaPresenter : BasePresenter<DalveNiaView>() {
    abstract fun openDetails()
    abstract fun refresh()
}
