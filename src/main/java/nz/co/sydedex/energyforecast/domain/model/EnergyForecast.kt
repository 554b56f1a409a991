package nz.co.sydedex.energyforecast.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.usagealert.model.UsageAlertSettings

/**
 * Domain model of the energy forecast
 *
 * @property includesDiscount Represents if the forecast amounts include a discount
 * @property selectedMetric Selected usage metric
 * @property todayForecast [TodayForecast]
 * @property weeklyForecast [WeeklyForecast]
 * @property forecastDays [ForecastDays]
 * @property usageAlertSettings User usage alert settings, it can be null
 * @property footerNote Represents footer note text
 * @property isCostAvailable Represents if the cost values are available
 */
@Keep
data class EnergyForecast(
    val includesDiscount: Boolean = false,
    val selectedMetric: UsageMetric,
    val todayForecast: TodayForecast,
    val weeklyForecast: WeeklyForecast,
    val forecastDays: ForecastDays,
    val usageAlertSettings: UsageAlertSettings?,
    val footerNote: String,
    @JsonKey("isCostAvailable") val isCostAvailable: Boolean = false
) {

    /**
     * Domain model of a single forecast day.
     *
     * @property date Represents raw date string
     * @property weekDay Represents day of the week string
     * @property day Represents display label of the day
     * @property weatherType [ForecastWeatherType].
     * @property highCost Represents formatted string of high cost
     * @property cost Represents formatted string of cost
     * @property lowCost Represents formatted string of low cost
     * @property highKWh Represents formatted string of high kWh
     * @property kWh Represents formatted string of kWh
     * @property lowKWh Represents formatted string of low kWh
     * @property ratio Represents ratio of the energy relative to others
     */
    @Keep
    data class Day(
        val date: String,
        val weekDay: String,
        val day: String,
        val weatherType: ForecastWeatherType,
        val highCost: String,
        val cost: String,
        val lowCost: String,
        val highKWh: String,
        val kWh: String,
        val lowKWh: String,
        val ratio: Double
    )

    /**
     * Domain model of the forecast days aggregated
     *
     * @property title Title
     * @property days List of [Day]
     */
    @Keep
    data class ForecastDays(
        val title: String,
        val days: List<Day>
    )

    /**
     * Domain model of the "today" forecast
     *
     * @property title Title
     * @property energyTitle Energy title
     * @property kWh Formatted energy string
     * @property kWhWhole Whole number part of the energy string
     * @property kWhDecimal Decimal number part of the energy string
     * @property lowInkWh Formatted low energy string
     * @property highInkWh Formatted high energy string
     * @property currencySign Currency sign
     * @property costWhole Whole number part of the cost string
     * @property costDecimal Decimal number part of the cost string
     * @property lowCost Formatted low cost string
     * @property highCost Formatted high cost string
     * @property weatherTitle Weather title
     * @property weatherType [ForecastWeatherType]
     * @property minDegreesCelsius Minimum degrees celsius string
     * @property maxDegreesCelsius Maximum degrees celsius string
     */
    @Keep
    data class TodayForecast(
        val title: String,
        val energyTitle: String,
        val kWh: String,
        val kWhWhole: String,
        val kWhDecimal: String,
        val lowInkWh: String,
        val highInkWh: String,
        val currencySign: String,
        val costWhole: String,
        val costDecimal: String,
        val lowCost: String,
        val highCost: String,
        val weatherTitle: String,
        val weatherType: ForecastWeatherType,
        val minDegreesCelsius: String,
        val maxDegreesCelsius: String
    )

    /**
     * Domain model of the weekly forecast
     *
     * @property title Title or null value
     * @property period Date period or null value
     * @property energyTitle Energy title
     * @property kWh Formatted energy string
     * @property kWhWhole Whole number part of the energy string
     * @property kWhDecimal Decimal number part of the energy string
     * @property lowInkWh Formatted low energy string
     * @property highInkWh Formatted high energy string
     * @property currencySign Currency sign
     * @property costWhole Whole number part of the cost string
     * @property costDecimal Decimal number part of the cost string
     * @property lowCost Formatted low cost string
     * @property highCost Formatted high cost string
     */
    @Keep
    data class WeeklyForecast(
        val title: String?,
        val period: String?,
        val energyTitle: String,
        val kWh: String,
        val kWhWhole: String,
        val kWhDecimal: String,
        val lowInkWh: String,
        val highInkWh: String,
        val currencySign: String,
        val costWhole: String,
        val costDecimal: String,
        val lowCost: String,
        val highCost: String
    )
}
