/*
 * Pairs a widget type with a widget model that may be null.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class SidekickModel(
    val widgetType: SidekickType,
    val sidekickWidget: SidekickWidgetModel?,
)
