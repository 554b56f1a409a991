/*
 * Immutable display models for a basic electricity meter's bill-period usage screen: screen
 * metadata, a list of period entries, and a selected value shown as either a currency or a power
 * amount.
 */
package nz.co.sydedex.genesis.feature.usage.electricity.basic.domain

import androidx.annotation.Keep
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage

@Keep
data class ElectricityBasicMeterBillPeriodUsageViewModel(
    val metadata: Metadata,
    val billPeriodUsage: List<BillPeriodEntryViewModel>
) {

    /**
     * Each entry pairs a read type with short month and year labels and a numeric total, in the
     * order the caller builds the list.
     */
    @Keep
    data class BillPeriodEntryViewModel(
        val readType: ElectricityBasicMeterBillPeriodUsage.UsageType,
        val monthSmall: String,
        val yearSmall: String,
        val totalValue: Double
    )

    /**
     * Text fields hold ready-made display strings, and the three Boolean flags are set separately
     * from them.
     */
    @Keep
    data class Metadata(
        val title: String,
        val showInfoIcon: Boolean,
        val overlayTitle: String,
        val overlayDescription: String,
        val meterReadTitle: String,
        val meterReadValue: String,
        val nextReadTitle: String,
        val nextReadValue: String,
        val usageLegendTitle: String,
        val estimatedLegendTitle: String,
        val selectedMetric: UsageMetric,
        val submitMeterReadTitle: String,
        val submitMeterReadUrl: String,
        val showSubmitMeterRead: Boolean,
        val costIncluded: Boolean
    )

    /**
     * Sealed, so a when over it has exactly two cases, CurrencyValue and PowerValue, and each
     * passes its title to the parent.
     */
    @Keep
    sealed class SelectedValueViewModel(open val title: String) {
        /**
         * The amount arrives already split into whole and decimal strings.
         */
        @Keep
        data class CurrencyValue(
            override val title: String,
            val currencySign: String,
            val valueWhole: String,
            val valueDecimal: String
        ) : SelectedValueViewModel(title)

        @Keep
        data class PowerValue(
            override val title: String,
            val units: String,
            val valueWhole: String,
            val valueDecimal: String
        ) :
            SelectedValueViewModel(title)
    }


}
