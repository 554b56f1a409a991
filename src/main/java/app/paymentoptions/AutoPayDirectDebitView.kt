/*
 * Rendering callbacks a direct-debit auto-pay presenter drives: loading and submit-enabled flags,
 * the terms list, a submitted state, and a setup error whose type may be null.
 */
package app.paymentoptions

import app.billing.ui.TermsViewModel
import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi

interface AutoPayDirectDebitView : PresenterView {
    fun showSubmitted()
    fun setLoading(isLoading: Boolean)
    fun showTermsAndConditions(termsAndConditions: List<TermsViewModel>)
    fun setSubmitEnabled(isEnabled: Boolean)
    fun showSetupError(errorType: PaymentOptionsApi.SetupErrorType?)
}
