package nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model

import androidx.annotation.Keep

@Keep
data class AdvanceNaturalGasWidgetDAO(
    val costIncluded: Boolean,
    val left: SectionDAO,
    val right: SectionDAO,
    val chartValues: List<ChartValueDAO>
) {
    /**
     * Chart values keep their order, and an empty list gives an empty list.
     */
    fun toDomainModel() = AdvanceNaturalGasWidget(
        costIncluded,
        left.toDomainModel(),
        right.toDomainModel(),
        chartValues.map { it.toDomainModel() }
    )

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
        // Null cost fields pass through unchanged.
        fun toDomainModel() = AdvanceNaturalGasWidget.Section(
            title,
            kwValueWhole,
            kwValueDecimal,
            value,
            currencySign,
            valueWhole,
            valueDecimal,
        )
    }

    @Keep
    data class ChartValueDAO(
        val type: String,
        val proportion: Double,
        val title: String
    ) {
        /**
         * Matching is exact and case-sensitive, so any other string, for example "Estimate", maps
         * to REGULAR.
         */
        private fun chartValueTypeFromDataModel(chartValueType: String) =
            when (chartValueType) {
                "estimate" -> AdvanceNaturalGasWidget.ChartValue.ChartValueType.ESTIMATE
                "empty" -> AdvanceNaturalGasWidget.ChartValue.ChartValueType.EMPTY
                "regular" -> AdvanceNaturalGasWidget.ChartValue.ChartValueType.REGULAR
                else -> AdvanceNaturalGasWidget.ChartValue.ChartValueType.REGULAR
            }

        /**
         * Proportion and title are copied without any range or format check.
         */
        fun toDomainModel() = AdvanceNaturalGasWidget.ChartValue(
            chartValueTypeFromDataModel(type),
            proportion,
            title
        )
    }
}
