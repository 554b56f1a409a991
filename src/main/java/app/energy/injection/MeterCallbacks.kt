/*
 * Callbacks that take an electricity usage widget view or a usage summary fragment as their attach
 * target.
 */
package app.energy.injection

import app.electricity.widget.ElectricityUsageWidgetView
import app.electricity.widget.UsageSummaryFragment

interface MeterCallbacks {
    fun attachMeter(target: ElectricityUsageWidgetView)
    fun attachDisplay(target: UsageSummaryFragment)
}
