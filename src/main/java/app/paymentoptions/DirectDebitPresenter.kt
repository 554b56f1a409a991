package app.paymentoptions

import app.billing.ui.TermsViewModel
import app.presenter.BasePresenter

/**
 * Presenter bound to DirectDebitView: the saved-card terms screen, where every term must be
 * accepted before the card is submitted.
 */
abstract class DirectDebitPresenter : BasePresenter<DirectDebitView>() {

    abstract fun onStart()

    abstract fun onStop()

    abstract fun trackScreenView()

    abstract fun submitCard()

    abstract fun onRetry()

    abstract fun onReload()

    abstract fun openUrl(url: String)

    abstract fun toggleTermsAccepted(termsAndConditionsViewModel: TermsViewModel)
}
