/*
 * Abstract presenter contract that adds refresh and navigation actions on top of BasePresenter for
 * ElectricityBillPeriodView.
 */
package usage.billperiod

import app.presenter.BasePresenter

abstract class ElectricityBillPeriodPresenterBase :
    BasePresenter<ElectricityBillPeriodView>() {
  abstract fun navigateToDetails()
  abstract fun refresh()
}
