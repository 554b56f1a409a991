/*
 * Extends the presenter view so it can render a loaded LpgWidget.
 */
package lpg

import app.presenter.PresenterView
import nz.co.sydedex.lpg.domain.model.LpgWidget

interface LpgWidgetView : PresenterView {
    fun showLpgWidget(data: LpgWidget)
}
