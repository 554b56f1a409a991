/*
 * Abstract presenter contract for DalveNiaView, declaring its openDetails and refreshWidget
 * actions.
 */
package naturalgas.billperiod

import app.presenter.BasePresenter

abstract class DalveNiaPresenter : BasePresenter<DalveNiaView>() {
    abstract fun openDetails()

    abstract fun refreshWidget()
}
