package nz.co.sydedex.network.energyforecast.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import forecast.parseWeatherType
import nz.co.sydedex.energyforecast.domain.model.EnergyForecast
import usage.UsageMetricMapper

@Keep
data class EnergyForecastDAO(
    val includesDiscount: Boolean,
    val selectedMetric: String,
    val todayForecast: TodayForecastDAO,
    val weeklyForecast: EnergyForecast.WeeklyForecast,
    val forecastDays: ForecastDaysDAO,
    val footerNote: String,
    @JsonKey("isCostAvailable") val isCostAvailable: Boolean = false,
) {
    fun toDomainModel(): EnergyForecast {
        // The sixth argument is given positionally as null, which Kotlin allows only because it
        // sits in its declared position among the named arguments. The selectedMetric string is
        // converted by UsageMetricMapper.toUsageMetric.
        return EnergyForecast(
            includesDiscount = includesDiscount,
            selectedMetric = UsageMetricMapper.toUsageMetric(selectedMetric),
            todayForecast = todayForecast.toDomainModel(),
            weeklyForecast = weeklyForecast,
            forecastDays = forecastDays.toDomainModel(),
            null,
            footerNote = footerNote
        )
    }

    @Keep
    data class TodayForecastDAO(
        val title: String,
        val kWh: String,
        val energyTitle: String,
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
        val weatherType: String,
        val minDegreesCelsius: String,
        val maxDegreesCelsius: String,
    ) {
        fun toDomainModel(): EnergyForecast.TodayForecast {
            // Every field is copied verbatim except weatherType, which goes through
            // parseWeatherType.
            return EnergyForecast.TodayForecast(
                title = title,
                energyTitle = energyTitle,
                kWh = kWh,
                kWhWhole = kWhWhole,
                kWhDecimal = kWhDecimal,
                lowInkWh = lowInkWh,
                highInkWh = highInkWh,
                currencySign = currencySign,
                costWhole = costWhole,
                costDecimal = costDecimal,
                lowCost = lowCost,
                highCost = highCost,
                weatherTitle = weatherTitle,
                weatherType = parseWeatherType(weatherType),
                minDegreesCelsius = minDegreesCelsius,
                maxDegreesCelsius = maxDegreesCelsius
            )
        }
    }

    @Keep
    data class DayDAO(
        val date: String,
        val weekDay: String,
        val day: String,
        val weatherType: String,
        val highCost: String,
        val cost: String,
        val lowCost: String,
        val highKWh: String,
        val kWh: String,
        val lowKWh: String,
        val ratio: Double,
        val isWeatherUsed: Boolean,
    ) {
        fun toDomainModel(): EnergyForecast.Day {
            return EnergyForecast.Day(
                date = date,
                weekDay = weekDay,
                day = day,
                weatherType = parseWeatherType(weatherType),
                highCost = highCost,
                cost = cost,
                lowCost = lowCost,
                highKWh = highKWh,
                kWh = kWh,
                lowKWh = lowKWh,
                ratio = ratio
            )
        }
    }

    @Keep
    data class ForecastDaysDAO(
        val title: String,
        val days: List<DayDAO>,
    ) {
        fun toDomainModel(): EnergyForecast.ForecastDays {
            // The days keep their response order, and an empty list yields an empty domain list.
            return EnergyForecast.ForecastDays(title, days.map { it.toDomainModel() })
        }
    }
}
