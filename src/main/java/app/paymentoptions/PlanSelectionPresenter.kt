/*
 * Declares the presenter contract for the auto-pay plan screen: shown, submit, retry, cancel, and
 * plan selection with an update flag.
 */
package app.paymentoptions

import app.presenter.BasePresenter
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi.BankFileFormat

abstract class PlanSelectionPresenter : BasePresenter<AutoPayPlanView>() {
    abstract fun onScreenShown()

    abstract fun submit()

    abstract fun retry()

    abstract fun selectPlan(
        planType: BankFileFormat,
        isUpdate: Boolean,
    )

    abstract fun cancel()
}
