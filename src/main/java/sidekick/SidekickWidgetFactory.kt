package sidekick

import android.view.View
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickWidgetModel

/**
 * Builds a widget View from the model. The caller supplies the action callback, which gets the
 * tapped button's type.
 */
interface SidekickWidgetFactory {

    fun createView(model: SidekickWidgetModel, onActionClicked: (String) -> Unit): View
}
