/*
 * Extends the presenter view so it can render a natural gas widget, which may be null.
 */
package naturalgas.smartwidget

import app.presenter.PresenterView
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget

interface NaturalGasWidgetView : PresenterView {
    fun showNaturalGasWidget(data: AdvanceNaturalGasWidget?)
}
