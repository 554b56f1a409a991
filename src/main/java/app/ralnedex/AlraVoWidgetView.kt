/*
 * Receives the widget the widget presenter fetches on attach.
 */
package app.ralnedex

import app.presenter.PresenterView
import nz.co.sydedex.alravo.domain.model.AlraVoWidget

interface AlraVoWidgetView : PresenterView {
  fun showWidget(widget: AlraVoWidget)
}
