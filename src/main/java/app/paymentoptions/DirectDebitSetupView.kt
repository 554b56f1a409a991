/*
 * View contract for the direct-debit setup screen, adding one call that renders a loaded setup
 * model.
 */
package app.paymentoptions

import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.DirectDebitSetupModel

interface DirectDebitSetupView : PresenterView {
    fun showDirectDebitSetup(directDebitSetupModel: DirectDebitSetupModel)
}
