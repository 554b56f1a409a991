package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep
import app.usage.metric.parseMetric
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

@Keep
data class CombinedBillPeriodUsageDAO(
    val selectedMetric: String,
    val costIncluded: Boolean,
    val metadata: CombinedBillPeriodUsage.Metadata,
    val dailyUsage: List<DailyUsageDAO>
) {
    @Keep
    data class DailyUsageDAO (
        val unroundedCost: Double?,
        val costNZD: Double?,
        val currencySign: String?,
        val dollars: String?,
        val cents: String?,
        val kw: Double,
        val kwWhole: String,
        val kwDecimal: String,
        val id: String,
        val startDate: String,
        val endDate: String,
        val order: Long,
        val type: String,
        val intervalType: String,
        val date: String,
        val weekDayTiny: String,
        val isBusinessDay: Boolean,
        val day: String,
        val costDisplayText: String?,
        val kwDisplayText: String,
        val title: String,
        val subTitle: String,
        val header: String,
        val naturalGasCostNZD: Double?,
        val naturalGasKw: Double?,
        val naturalGasCostDisplayText: String?,
        val naturalGasKwDisplayText: String?,
    ) {
        /**
         * Only part of the fields are carried over; id, dates, dollars, cents, header and the rest
         * are dropped. Arguments are positional, so their order must match the DailyUsage
         * constructor.
         */
        fun toDomainModel(): CombinedBillPeriodUsage.DailyUsage {
            return CombinedBillPeriodUsage.DailyUsage(
                weekDayTiny,
                day,
                title,
                CombinedBillPeriodUsage.DailyUsage.Usage(
                    costNZD,
                    costDisplayText,
                    kw,
                    kwDisplayText
                ),
                CombinedBillPeriodUsage.DailyUsage.Usage(
                    naturalGasCostNZD,
                    naturalGasCostDisplayText,
                    naturalGasKw,
                    naturalGasKwDisplayText
                ),
                dailyUsageTypeOf(type),
                order
            )
        }

        // Unknown type strings fall back to EMPTY.
        private fun dailyUsageTypeOf(type: String): CombinedBillPeriodUsage.DailyUsage.DailyUsageType {
            // Matching is exact and case-sensitive, so "Actual" maps to EMPTY, not ACTUAL.
            return when (type) {
                "actual" -> CombinedBillPeriodUsage.DailyUsage.DailyUsageType.ACTUAL
                "empty" -> CombinedBillPeriodUsage.DailyUsage.DailyUsageType.EMPTY
                "tortaNo" -> CombinedBillPeriodUsage.DailyUsage.DailyUsageType.TORTANO
                else -> CombinedBillPeriodUsage.DailyUsage.DailyUsageType.EMPTY
            }
        }
    }

    fun toDomainModel(): CombinedBillPeriodUsage {
        // The metric is parsed only when cost is included; otherwise selectedMetric is ignored and
        // KWH is forced, even if it names a cost metric. Daily entries keep their list order.
        return CombinedBillPeriodUsage(
            if (costIncluded) parseMetric(selectedMetric) else UsageMetric.KWH,
            costIncluded,
            metadata,
            dailyUsage.map { it.toDomainModel() }
        )
    }
}
