/*
 * Declares, without behaviour, what a direct-debit auto-pay presenter bound to
 * AutoPayDirectDebitView must handle, from start and stop through term toggles and retries to
 * submitting account details.
 */
package app.paymentoptions

import app.billing.ui.TermsViewModel
import app.presenter.BasePresenter
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayDirectDebitInfoModel

abstract class AutoPayDirectDebitPresenter : BasePresenter<AutoPayDirectDebitView>() {
    abstract fun onDirectDebitInfoSubmitted(directDebitInfoModel: AutoPayDirectDebitInfoModel)
    abstract fun onContinue()
    abstract fun onStart()
    abstract fun onStop()
    abstract fun onTermToggled(termsAndConditionsViewModel: TermsViewModel)
    abstract fun onRetry()
    abstract fun openUrl(url: String)
}
