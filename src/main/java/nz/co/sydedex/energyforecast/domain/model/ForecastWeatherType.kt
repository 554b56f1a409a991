/*
 * Weather conditions a forecast can report, with notAvailable as fallback; @Keep stops shrinking
 * from removing or renaming them.
 */
package nz.co.sydedex.energyforecast.domain.model

import androidx.annotation.Keep

@Keep
enum class ForecastWeatherType {
    clearDay,
    cloudy,
    fog,
    partlyCloudyDay,
    rain,
    showers,
    fewShowers,
    drizzle,
    thunder,
    hail,
    snow,
    wind,

    notAvailable
}
