/*
 * Direct debit view contract: show account text and terms, which may be null, and toggle the
 * enabled state.
 */
package app.paymentoptions

import app.billing.ui.TermsViewModel
import app.presenter.PresenterView

interface DirectDebitView : PresenterView {
    fun showAccountInfo(accountInfo: String)
    fun showTermsAndConditions(termsAndConditions: List<TermsViewModel>?)
    fun setEnabled(isEnabled: Boolean)
}
