/*
 * Declares the open-details and refresh actions an LPG widget presenter must implement.
 */
package lpg

import app.presenter.BasePresenter

abstract class BaseLpgWidgetPresenter : BasePresenter<LpgWidgetView>() {
    abstract fun openDetails()
    abstract fun refresh()
}
