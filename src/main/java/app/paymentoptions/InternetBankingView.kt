/*
 * View contract for the internet banking screen, adding one call that renders the loaded details
 * model.
 */
package app.paymentoptions

import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.InternetBankingModel

interface InternetBankingView : PresenterView {
    fun showInternetBankingDetails(internetBankingModel: InternetBankingModel)
}
