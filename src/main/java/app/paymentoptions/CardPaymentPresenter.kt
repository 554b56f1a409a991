/*
 * Declares the presenter contract for the card payment screen backed by `PaymentOptionsView`:
 * analytics for call-to-action taps, plan selection and change, submit, cancel, retry, and a CCV
 * update flag.
 */
package app.paymentoptions

import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import app.presenter.BasePresenter
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi.BankFileFormat

abstract class CardPaymentPresenter : BasePresenter<PaymentOptionsView>() {
    abstract fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameterValue)

    abstract fun onPlanSelected(planType: BankFileFormat)

    abstract fun onPlanChanged(planType: BankFileFormat)

    abstract fun onSubmit()

    abstract fun onCancel()

    abstract fun setUpdateCcv(updateCCV: Boolean)

    abstract fun onRetry()
}
