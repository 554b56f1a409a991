/*
 * Holds one usage result: average and total usage with their unit, a date range, graph
 * descriptions, a legend and per-period usage rows. Each class carries @Keep, so code shrinking
 * keeps these classes and their members under their own names.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class ZalleRelModel(
    val averageUsage: Double,
    val dateRange: String,
    val graphDescription: List<GraphDescription>,
    val intervalType: String,
    val isBuyingGroup: Boolean,
    val legend: Legend,
    val selectedBillingAccountId: String,
    val totalUsage: Double,
    val unit: String,
    val usage: List<Usage>
) {
    /**
     * descriptionSubstrings may be null when the description has no styled parts.
     */
    @Keep
    data class GraphDescription(
        val description: String,
        val descriptionSubstrings: List<StyledString>?
    )

    @Keep
    data class Legend(
        val usageLegend: List<UsageLegend>,
        val tortaNoLegend: String?
    ) {
        /**
         * Each legend entry pairs a label with a list of colour strings for its gradient.
         */
        @Keep
        data class UsageLegend(
            val colourGradient: List<String>,
            val label: String
        )
    }

    /**
     * One row per period, with axis labels, a TortaNo flag and a list of usage values.
     */
    @Keep
    data class Usage(
        val axisLabel: String,
        val axisSubLabel: String,
        val hasTortano: Boolean,
        val startDate: String,
        val usageValues: List<Double>
    )
}
