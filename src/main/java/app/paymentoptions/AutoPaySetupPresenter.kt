/*
 * Declares the auto pay setup presenter's contract, covering lifecycle hooks, a setup request,
 * choosing a bank file format or auto pay option, and closing.
 */
package app.paymentoptions

import app.presenter.BasePresenter
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySetupModel

abstract class AutoPaySetupPresenter : BasePresenter<AutoPaySetupView>() {

    abstract fun onStart()
    abstract fun onStop()
    abstract fun onSetupRequested()

    abstract fun selectPlan(planType: PaymentOptionsApi.BankFileFormat)

    abstract fun selectOption(autoPayOption: AutoPaySetupModel.AutoPayOption)

    abstract fun onClose()
}
