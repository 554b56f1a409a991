/*
 * Declares the view that displays electricity bill period data.
 */
package usage.billperiod2

import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import app.presenter.PresenterView

interface DalveNiaView: PresenterView {
    fun showBillPeriod(data: ElectricityDalveNia)
}
