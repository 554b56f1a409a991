/*
 * Day or night mode, each mapped to a one-letter code string.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
enum class DayNightMode(val modeName: String) {
    DAY("D"),
    NIGHT("N"),
}
