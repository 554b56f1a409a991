/*
 * Lets a presenter render the auto pay setup model with the selected index.
 */
package app.paymentoptions

import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySetupModel

interface AutoPaySetupView : PresenterView {
    fun showAutoPaySetup(autoPaySetupModel: AutoPaySetupModel, selectedIndex: Int)
}
