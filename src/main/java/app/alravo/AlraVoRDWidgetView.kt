/*
 * View contract that renders a single AlraVoRDWidget model.
 */
package app.alravo

import app.presenter.PresenterView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDWidget

interface AlraVoRDWidgetView : PresenterView {

    fun showWidget(widget: AlraVoRDWidget)
}
