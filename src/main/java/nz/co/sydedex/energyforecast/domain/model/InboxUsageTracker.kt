/*
 * Holds one day's usage tracker entry: forecast and actual usage, an insight text, and optional
 * hourly usage, alert settings and discounted usage. Only usageDiscounted has a default, null, so
 * callers may omit it. Each HourlyUsage carries a Modal title and description.
 */
package nz.co.sydedex.energyforecast.domain.model

import androidx.annotation.Keep
import nz.co.sydedex.usagealert.model.UsageAlertSettings

@Keep
data class InboxUsageTracker(
    val date: String,
    val usage: Usage,
    val insightDescription: String,
    val hourlyUsage: HourlyUsage?,
    val usageAlertSettings: UsageAlertSettings?,
    val usageDiscounted: Usage? = null
) {
    @Keep data class Modal(
        val title: String,
        val description: String
    )

    @Keep data class HourlyUsage(
        val label: String,
        val isPending: Boolean,
        val modal: Modal
    )

    /**
     * heightPercentage and value are separate fields, so the shown number and the height value are
     * supplied independently; percentageChange may be null.
     */
    @Keep data class UsageData(
        val label: String,
        val heightPercentage: Float,
        val value: Float,
        val text: String,
        val barColour: String,
        val percentageChange: String?
    )

    @Keep data class Usage(
        val forecast: UsageData,
        val actual: UsageData
    )
}
