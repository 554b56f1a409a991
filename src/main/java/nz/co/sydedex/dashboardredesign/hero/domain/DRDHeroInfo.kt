/*
 * Holds hero display state: day/night and weather as plain strings, model extensions, and three
 * overlay URLs, each of which may be null.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
data class DRDHeroInfo(
    val dayOrNight: String,
    val isWeatherIconVisible: Boolean,
    val weatherState: String,
    val modelExtensions: List<DRDModelExtension>,
    val heroOverlayUrl: String?,
    val eventOverlayUrl: String?,
    val weatherOverlayUrl: String?,
)
