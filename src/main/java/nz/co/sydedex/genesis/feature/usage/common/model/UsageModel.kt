/*
 * Defines immutable, already-formatted usage data for display at three granularities: daily,
 * hourly and monthly. A UsageModel pairs one Metadata block with a list of entries of the matching
 * granularity, so a DailyUsageModel can only hold DailyUsageEntry values. The Metadata block
 * describes the selected metric, the date range, titles and overlay text. Each entry carries raw
 * numbers (kw, unroundedCost, costNZD) next to preformatted strings, and its UsageEntryType is
 * chosen from a raw string by UsageEntryTypeMapper. Because both hierarchies are sealed, a when
 * over a model or an entry can cover every case without an else branch.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

/**
 * Sealed, so the three subclasses declared here are the only models. The base properties are open
 * and overridden so that each subclass can narrow usageEntries to its own entry type, while code
 * holding a plain UsageModel can still read metadata and entries.
 */
@Keep
sealed class UsageModel(open val metadata: Metadata, open val usageEntries: List<UsageEntry>) {

    /**
     * Shared header for every granularity. Dates and intervalType are plain strings with no
     * parsing or validation here, and the tortaNo and overlay fields are nullable. hasTortaNo is a
     * separate flag, so nothing ties it to tortaNoTitle being non-null.
     */
    @Keep
    data class Metadata(
        val selectedMetric: UsageMetric,
        val intervalType: String,
        val nextPageDate: String,
        val startDate: String,
        val endDate: String,
        val title: String,
        val tortaNoTitle: String?,
        val hasTortaNo: Boolean,
        val costIncluded: Boolean,
        val showInfoIcon: Boolean,
        val overlayTitle: String?,
        val overlayDescription: String?,
        val entryDate: String?
    )

    /**
     * Common shape of one entry. Numeric fields sit next to their text forms (dollars, cents,
     * kwWhole, kwDecimal and the display texts), and nothing in this class derives one from the
     * other, so whoever builds an entry must fill both consistently. Every cost field is nullable,
     * while kw is not.
     */
    @Keep
    sealed class UsageEntry(
        open val type: UsageEntryType,
        open val unroundedCost: Double?,
        open val costNZD: Double?,
        open val currencySign: String?,
        open val dollars: String?,
        open val cents: String?,
        open val kw: Double,
        open val kwWhole: String,
        open val kwDecimal: String,
        open val id: String?,
        open val startDate: String,
        open val endDate: String,
        open val order: Long,
        open val date: String,
        open val costDisplayText: String?,
        open val kwDisplayText: String,
        open val title: String,
        open val header: String
    ) {
        /**
         * Adds day-level labels to the common fields. As a data class, its equals, hashCode and
         * copy cover every constructor parameter, including the overridden ones, so two entries
         * are equal only if all 22 values match.
         */
        @Keep
        data class DailyUsageEntry(
            override val type: UsageEntryType,
            override val unroundedCost: Double?,
            override val costNZD: Double?,
            override val currencySign: String?,
            override val dollars: String?,
            override val cents: String?,
            override val kw: Double,
            override val kwWhole: String,
            override val kwDecimal: String,
            override val id: String?,
            override val startDate: String,
            override val endDate: String,
            override val order: Long,
            override val date: String,
            override val costDisplayText: String?,
            override val kwDisplayText: String,
            override val title: String,
            override val header: String,
            val weekDayTiny: String,
            val isBusinessDay: Boolean,
            val day: String,
            val subTitle: String
        ) : UsageEntry(
            type,
            unroundedCost,
            costNZD,
            currencySign,
            dollars,
            cents,
            kw,
            kwWhole,
            kwDecimal,
            id,
            startDate,
            endDate,
            order,
            date,
            costDisplayText,
            kwDisplayText,
            title,
            header
        )

        /**
         * Has the same extra fields as the daily entry plus hour, giving 23 constructor values,
         * and copy(hour = ...) keeps all the others unchanged.
         */
        @Keep
        data class HourlyUsageEntry(
            override val type: UsageEntryType,
            override val unroundedCost: Double?,
            override val costNZD: Double?,
            override val currencySign: String?,
            override val dollars: String?,
            override val cents: String?,
            override val kw: Double,
            override val kwWhole: String,
            override val kwDecimal: String,
            override val id: String?,
            override val startDate: String,
            override val endDate: String,
            override val order: Long,
            override val date: String,
            override val costDisplayText: String?,
            override val kwDisplayText: String,
            override val title: String,
            override val header: String,
            val hour: String,
            val weekDayTiny: String,
            val isBusinessDay: Boolean,
            val day: String,
            val subTitle: String
        ) : UsageEntry(
            type,
            unroundedCost,
            costNZD,
            currencySign,
            dollars,
            cents,
            kw,
            kwWhole,
            kwDecimal,
            id,
            startDate,
            endDate,
            order,
            date,
            costDisplayText,
            kwDisplayText,
            title,
            header
        )

        /**
         * Carries only monthSmall beyond the common fields, with no weekday, day or business-day
         * values.
         */
        @Keep
        data class MonthlyUsageEntry(
            override val type: UsageEntryType,
            override val unroundedCost: Double?,
            override val costNZD: Double?,
            override val currencySign: String?,
            override val dollars: String?,
            override val cents: String?,
            override val kw: Double,
            override val kwWhole: String,
            override val kwDecimal: String,
            override val id: String?,
            override val startDate: String,
            override val endDate: String,
            override val order: Long,
            override val date: String,
            override val costDisplayText: String?,
            override val kwDisplayText: String,
            override val title: String,
            override val header: String,
            val monthSmall: String
        ) : UsageEntry(
            type,
            unroundedCost,
            costNZD,
            currencySign,
            dollars,
            cents,
            kw,
            kwWhole,
            kwDecimal,
            id,
            startDate,
            endDate,
            order,
            date,
            costDisplayText,
            kwDisplayText,
            title,
            header
        )
    }

    /**
     * Classifies an entry; the mapper below produces these values and sends any unrecognised input
     * to EMPTY.
     */
    @Keep
    enum class UsageEntryType {
        ACTUAL,
        EMPTY,
        TORTANO
    }

    /**
     * Typed to DailyUsageEntry, so the compiler rejects hourly or monthly entries in a daily
     * model.
     */
    @Keep
    data class DailyUsageModel(
        override val metadata: Metadata,
        override val usageEntries: List<UsageEntry.DailyUsageEntry>
    ) : UsageModel(metadata, usageEntries)

    /**
     * Restricted to MonthlyUsageEntry values in the same way.
     */
    @Keep
    data class MonthlyUsageModel(
        override val metadata: Metadata,
        override val usageEntries: List<UsageEntry.MonthlyUsageEntry>
    ) : UsageModel(metadata, usageEntries)

    /**
     * Restricted to HourlyUsageEntry values in the same way.
     */
    @Keep
    data class HourlyUsageModel(
        override val metadata: Metadata,
        override val usageEntries: List<UsageEntry.HourlyUsageEntry>
    ) : UsageModel(metadata, usageEntries)

    /**
     * A stateless object, so usageEntryTypeOf is called without an instance and keeps nothing
     * between calls.
     */
    @Keep
    object UsageEntryTypeMapper {
        /**
         * Matching is exact and case-sensitive, so "Actual" or "tortano" falls through to EMPTY
         * just like an unknown or blank value. Input never raises an error, and a real reading
         * sent under an unexpected spelling shows as empty.
         */
        fun usageEntryTypeOf(type: String): UsageEntryType {
            // The explicit "empty" branch returns the same value as else, so removing it would
            // change no result. For example, "tortaNo" gives TORTANO, while "" and "EMPTY" both
            // give EMPTY.
            return when (type) {
                "actual" -> UsageEntryType.ACTUAL
                "empty" -> UsageEntryType.EMPTY
                "tortaNo" -> UsageEntryType.TORTANO
                else -> UsageEntryType.EMPTY
            }
        }
    }
}
