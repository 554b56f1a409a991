/*
 * Abstract presenter bound to AutoPayView; subclasses supply the removal, screen tracking, URL
 * opening, update mode and terms-request behaviour.
 */
package app.paymentoptions

import app.billing.ui.TermsViewModel

import app.presenter.BasePresenter

abstract class AutoPayPresenter : BasePresenter<AutoPayView>() {

    abstract fun removeAutoPay()

    abstract fun trackScreenView()

    abstract fun openUrl(url: String)

    abstract fun setUpdateMode(isUpdate : Boolean)

    abstract fun requestTermsAndConditions(termsAndConditionsViewModel: TermsViewModel)

}
