/*
 * Maps a weather-type string to ForecastWeatherType by exact, case-sensitive match.
 */
package forecast

import nz.co.sydedex.energyforecast.domain.model.ForecastWeatherType

fun parseWeatherType(forecastWeatherType: String): ForecastWeatherType {
    // Any unknown, differently cased or empty string falls back to notAvailable, so this never
    // throws; for example, "Rain" gives notAvailable.
    return when (forecastWeatherType) {
        "cloudy" -> ForecastWeatherType.cloudy
        "thunder" -> ForecastWeatherType.thunder
        "notAvailable" -> ForecastWeatherType.notAvailable
        "fewShowers" -> ForecastWeatherType.fewShowers
        "fog" -> ForecastWeatherType.fog
        "hail" -> ForecastWeatherType.hail
        "rain" -> ForecastWeatherType.rain
        "snow" -> ForecastWeatherType.snow
        "wind" -> ForecastWeatherType.wind
        "clearDay" -> ForecastWeatherType.clearDay
        "partlyCloudyDay" -> ForecastWeatherType.partlyCloudyDay
        "drizzle" -> ForecastWeatherType.drizzle
        "showers" -> ForecastWeatherType.showers
        else -> ForecastWeatherType.notAvailable
    }
}
