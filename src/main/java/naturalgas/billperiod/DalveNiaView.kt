/*
 * View contract that receives the natural gas widget data, which may be null.
 */
package naturalgas.billperiod

import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.widget.model.NaturalGasDalveNia
import app.presenter.PresenterView

interface DalveNiaView : PresenterView {
    fun showDalveNia(data: NaturalGasDalveNia?)
}
