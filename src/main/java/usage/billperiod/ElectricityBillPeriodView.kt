/*
 * View contract for displaying a bill period. showBillPeriod takes a nullable value, so
 * implementations must handle null.
 */
package usage.billperiod

import app.presenter.PresenterView
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia

interface ElectricityBillPeriodView : PresenterView {

  fun showBillPeriod(data: ElectricityBasicMeterDalveNia?)

}
