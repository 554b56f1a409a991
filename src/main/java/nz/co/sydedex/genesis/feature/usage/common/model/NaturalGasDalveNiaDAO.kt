package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.widget.model.NaturalGasDalveNia

@Keep
data class NaturalGasDalveNiaDAO(
        val costIncluded: Boolean = true,
        val left: SectionDAO,
        val right: SectionDAO,
        val subtitle: String?,
        val chartValues: List<ChartValueDAO>
) {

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
        /**
         * Copies each field one to one, so a null value, currencySign, valueWhole or valueDecimal
         * stays null in the domain section.
         */
        fun toDomainModel(): NaturalGasDalveNia.Section = NaturalGasDalveNia.Section(
                title = title,
                kwValueWhole = kwValueWhole,
                kwValueDecimal = kwValueDecimal,
                value = value,
                currencySign = currencySign,
                valueWhole = valueWhole,
                valueDecimal = valueDecimal
        )
    }

    @Keep
    data class ChartValueDAO(
            val type: String,
            val proportion: Double,
            val title: String
    ) {

        // Unknown types fall back to REGULAR
        private fun chartValueTypeFromDataModel(chartValueType: String): NaturalGasDalveNia.ChartValue.ChartValueType {
            // The match is case-sensitive, so "estimate" gives ESTIMATE but "Estimate" falls to
            // the else branch and gives REGULAR.
            return when (chartValueType) {
                "estimate" -> NaturalGasDalveNia.ChartValue.ChartValueType.ESTIMATE
                "empty" -> NaturalGasDalveNia.ChartValue.ChartValueType.EMPTY
                "regular" -> NaturalGasDalveNia.ChartValue.ChartValueType.REGULAR
                else -> NaturalGasDalveNia.ChartValue.ChartValueType.REGULAR
            }
        }

        fun toDomainModel(): NaturalGasDalveNia.ChartValue {
            return NaturalGasDalveNia.ChartValue(
                    type = chartValueTypeFromDataModel(type),
                    proportion = proportion,
                    title = title
            )
        }
    }

    /**
     * The subtitle is passed on as supplyPoint. Chart values keep their order, and an empty list
     * maps to an empty list.
     */
    fun toDomainModel(): NaturalGasDalveNia {
        return NaturalGasDalveNia(
                costIncluded = costIncluded,
                left = left.toDomainModel(),
                right = right.toDomainModel(),
                chartValues = chartValues.map { it.toDomainModel() },
                supplyPoint = subtitle
        )
    }
}
