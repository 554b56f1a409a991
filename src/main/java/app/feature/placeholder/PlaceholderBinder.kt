/*
 * Declares one bind call that takes a DRDPlaceholderWidgetView as its target.
 */
package app.feature.placeholder

import nz.co.sydedex.dashboardredesign.placeholder.ui.DRDPlaceholderWidgetView

interface PlaceholderBinder {
    fun bind(target: DRDPlaceholderWidgetView)
}
