/*
 * Declares an immutable model of electricity usage per bill period for a basic meter: one shared
 * Metadata block plus an ordered list of BillPeriodEntry items, each holding a read type and two
 * Sections. @Keep stops minification from removing or renaming these classes.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

/* Usage per bill period for a basic electricity meter */
@Keep
data class ElectricityBasicMeterBillPeriodUsage(
        val metadata: Metadata,
        val billPeriodUsage: List<BillPeriodEntry>
) {
        /**
         * One bill period; the kWh total is required, while the dollar total may be null.
         */
        @Keep
        data class BillPeriodEntry(
                val readType: UsageType,
                val left: Section,
                val right: Section,
                val monthSmall: String,
                val yearSmall: String,
                val totalDollarValue: Double?,
                val totalKwhValue: Double,
                val billPeriodDateText: String
        )
        
        /**
         * Amounts are split into whole and decimal strings, so 12.34 gives "12" and "34"; only the
         * currency fields are nullable.
         */
        @Keep
        data class Section(
                val currencySign: String?,
                val valueWhole: String?,
                val valueDecimal: String?,  /* The digits after the '.' */
                val kwValueWhole: String,
                val kwValueDecimal: String /* The digits after the '.' */
        )

        /**
         * nextPage is the only nullable field here.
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
                val totalUsageTitle: String,
                val dailyAverageTitle: String,
                val estimatedLegendTitle: String,
                val selectedMetric: UsageMetric,
                val submitMeterReadTitle: String,
                val submitMeterReadUrl: String,
                val showSubmitMeterRead: Boolean,
                val costIncluded: Boolean,
                val nextPage: String?
                
        )

        /**
         * Each constant carries an explicit id.
         */
        @Keep
        enum class UsageType(val id: Int) {
                // Reordering the constants changes their ordinals but not their ids.
                ACTUAL(0),
                ESTIMATED(1)
        }
}
