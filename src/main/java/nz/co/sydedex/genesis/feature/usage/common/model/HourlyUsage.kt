/*
 * Holds one page of hourly usage as immutable records: a Metadata block with the metric, interval,
 * date range, paging date and titles, plus Usage entries pairing raw numbers with preformatted
 * text. @Keep stops code shrinking from removing or renaming them.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep

@Keep
data class HourlyUsage(
    val metadata: Metadata,
    val usage: List<Usage>
) {

    /**
     * costIncluded defaults to true and showInfoIcon to false when omitted, while the overlay
     * texts and entryDate may be null.
     */
    @Keep
    data class Metadata(
        val selectedMetric: String,
        val intervalType: String,
        val nextPageDate: String,
        val startDate: String,
        val endDate: String,
        val title: String,
        val tortaNoTitle: String,
        val hasTortaNo: Boolean,
        val costIncluded: Boolean = true,
        val showInfoIcon: Boolean = false,
        val overlayTitle: String?,
        val overlayDescription: String?,
        val entryDate: String?,
    )

    /**
     * Cost fields are all nullable, but kw and its whole and decimal strings are always required.
     */
    @Keep
    data class Usage(
        val unroundedCost: Double?,
        val costNZD: Double?,
        val currencySign: String?,
        val dollars: String?,
        val cents: String?,
        val kw: Double,
        val kwWhole: String,
        val kwDecimal: String,
        val id: String?,
        val startDate: String,
        val endDate: String,
        val order: Long,
        val type: String,
        val date: String,
        val weekDayTiny: String,
        val isBusinessDay: Boolean,
        val day: String,
        val costDisplayText: String?,
        val kwDisplayText: String,
        val hour: String,
        val title: String,
        val subTitle: String,
        val header: String,
    )
}
