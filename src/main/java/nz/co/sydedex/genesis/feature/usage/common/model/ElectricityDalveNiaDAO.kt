package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep

@Keep
data class ElectricityDalveNiaDAO(
    val costIncluded: Boolean,
    val left: SectionDAO,
    val right: SectionDAO,
    val chartValues: List<ChartValueDAO>
) {

    /**
     * map keeps the chart entries in their incoming order and count, so an empty list stays empty.
     */
    fun toDomainModel(): ElectricityDalveNia {
        return ElectricityDalveNia(
            costIncluded = costIncluded,
            left = left.toDomainModel(),
            right = right.toDomainModel(),
            chartValues = chartValues.map { it.toDomainModel() }
        )
    }

    @Keep
    data class SectionDAO(
        val title: String,
        val kwValueWhole: String,
        val kwValueDecimal: String,
        val value: Double?,
        val currencySign: String?,
        val valueWhole: String?,
        val valueDecimal: String?
    ) {
        fun toDomainModel(): ElectricityDalveNia.Section {
            return ElectricityDalveNia.Section(
                title = title,
                kwValueWhole = kwValueWhole,
                kwValueDecimal = kwValueDecimal,
                value = value,
                currencySign = currencySign,
                valueWhole = valueWhole,
                valueDecimal = valueDecimal
            )
        }
    }

    @Keep
    data class ChartValueDAO(
        val type: String,
        val proportion: Double,
        val title: String
    ) {
        /**
         * Matching is exact and case-sensitive, so "Estimate" or any unknown string falls through
         * to REGULAR, just as "regular" does.
         */
        private fun chartValueTypeFromDataModel(chartValueType: String): ElectricityDalveNia.ChartValue.ChartValueType {
            return when (chartValueType) {
                "estimate" -> ElectricityDalveNia.ChartValue.ChartValueType.ESTIMATE
                "empty" -> ElectricityDalveNia.ChartValue.ChartValueType.EMPTY
                "tortaNo" -> ElectricityDalveNia.ChartValue.ChartValueType.POWER_SHOUT
                "regular" -> ElectricityDalveNia.ChartValue.ChartValueType.REGULAR
                else -> ElectricityDalveNia.ChartValue.ChartValueType.REGULAR
            }
        }

        /**
         * Only the type is converted; proportion and title pass through unchanged.
         */
        fun toDomainModel(): ElectricityDalveNia.ChartValue {
            return ElectricityDalveNia.ChartValue(
                type = chartValueTypeFromDataModel(type),
                proportion = proportion,
                title = title
            )
        }
    }
}
