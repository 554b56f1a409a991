package sidekick

import android.view.View
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickWidgetModel

/**
 * Builds a widget View from the model. The caller supplies the action callback.
 */
interface SidekickWidgetFactory {

    fun createView(model: SidekickWidgetModel, onActionClicked: () -> Unit): View
}
