/*
 * Declares the open-details and refresh actions a natural gas widget presenter must implement.
 */
package naturalgas.smartwidget

import app.presenter.BasePresenter

abstract class BaseNaturalGasWidgetPresenter : BasePresenter<NaturalGasWidgetView>() {
    abstract fun openDetails()
    abstract fun refresh()
}
