/*
 * Callbacks through which a presenter renders the auto-pay screen; they extend PresenterView with
 * toggle, terms, loading and empty-state updates.
 */
package app.paymentoptions

import app.billing.ui.TermsViewModel

import app.presenter.PresenterView

import errors.ApiError

interface AutoPayView : PresenterView {

    fun setAutoPayEnabled(isEnabled: Boolean)

    fun showTermsAndConditions(termsAndConditions: List<TermsViewModel>)

    fun setLoading(isLoading: Boolean)

    fun showEmptyState()

}
