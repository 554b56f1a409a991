/*
 * Holds the data for a natural gas usage widget: two summary sections, a cost flag, an optional
 * supply point and chart segments that each have a type and a proportion.
 */
package nz.co.sydedex.genesis.feature.usage.naturalgas.basic.widget.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming these classes and their members.
 */
@Keep
data class NaturalGasDalveNia(
    val costIncluded: Boolean,
    val left: Section,
    val right: Section,
    val supplyPoint: String? = "",
    val chartValues: List<ChartValue>,
) {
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
        val title: String,
    ) {
        @Keep
        enum class ChartValueType(val id: Int) {
            REGULAR(0),
            ESTIMATE(1),
            EMPTY(2),
        }
    }
}
