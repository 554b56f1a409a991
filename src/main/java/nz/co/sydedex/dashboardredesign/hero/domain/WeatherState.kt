/*
 * Five weather states, each with a PascalCase name string in stateName.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
enum class WeatherState(val stateName: String) {
    CLEAR_DAY("ClearDay"),
    CLEAR_NIGHT("ClearNight"),
    RAIN("Rain"),
    SNOW("Snow"),
    OVERCAST("Overcast"),
}
