package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep

@Keep
data class ElectricityBasicMeterDalveNiaDAO(
    val costIncluded: Boolean = true,
    val left: SectionDAO,
    val right: SectionDAO,
    val subtitle: String?,
    val chartValues: List<ChartValueDAO>
) {
    /**
     * subtitle is passed as is, so a null subtitle gives a null supplyPoint rather than the domain
     * default of an empty string.
     */
    fun toDomainModel(): ElectricityBasicMeterDalveNia {
        return ElectricityBasicMeterDalveNia(
            costIncluded = costIncluded,
            left = left.toDomainModel(),
            right = right.toDomainModel(),
            supplyPoint = subtitle,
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
        fun toDomainModel(): ElectricityBasicMeterDalveNia.Section {
            return ElectricityBasicMeterDalveNia.Section(
                title = title,
                kwValueWhole = kwValueWhole,
                kwValueDecimal = kwValueDecimal,
                value = value,
                currencySign = currencySign,
                valueWhole = valueWhole,
                valueDecimal = valueDecimal,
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
         * Matching is exact and case-sensitive: "estimate" gives ESTIMATE, while "Estimate" or any
         * unknown string falls back to REGULAR, so no input fails here.
         */
        private fun chartValueTypeFromDataModel(chartValueType: String): ElectricityBasicMeterDalveNia.ChartValue.ChartValueType {
            return when (chartValueType) {
                "regular" -> ElectricityBasicMeterDalveNia.ChartValue.ChartValueType.REGULAR
                "estimate" -> ElectricityBasicMeterDalveNia.ChartValue.ChartValueType.ESTIMATE
                "empty" -> ElectricityBasicMeterDalveNia.ChartValue.ChartValueType.EMPTY
                else -> ElectricityBasicMeterDalveNia.ChartValue.ChartValueType.REGULAR
            }
        }

        /**
         * Only type is transformed; proportion and title are copied unchanged.
         */
        fun toDomainModel(): ElectricityBasicMeterDalveNia.ChartValue {
            return ElectricityBasicMeterDalveNia.ChartValue(
                type = chartValueTypeFromDataModel(chartValueType = type),
                proportion = proportion,
                title = title
            )
        }
    }
}
