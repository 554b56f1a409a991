/*
 * Holds the domain model of two labelled sections, a cost flag and a list of chart entries, with
 * amounts kept as ready-made strings split into whole and decimal parts.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep

@Keep
data class ElectricityDalveNia(
    val costIncluded: Boolean,
    val left: Section,
    val right: Section,
    val chartValues: List<ChartValue>
) {
    /**
     * Only the kW strings and title are required; the cost fields are nullable.
     */
    @Keep
    data class Section(
        val title: String,
        val kwValueWhole: String,
        val kwValueDecimal: String,
        val value: Double?,
        val currencySign: String?,
        val valueWhole: String?,
        val valueDecimal: String?

    )

    @Keep
    data class ChartValue(
        val type: ChartValueType,
        val proportion: Double,
        val title: String
    ) {
        /**
         * Each constant carries a fixed integer id.
         */
        @Keep
        enum class ChartValueType(val id: Int) {
            REGULAR(0),
            ESTIMATE(1),
            EMPTY(2),
            POWER_SHOUT(3)
        }
    }
}
