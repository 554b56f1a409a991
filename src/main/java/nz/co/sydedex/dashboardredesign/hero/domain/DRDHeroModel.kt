/*
 * Hero widget settings: type, weather-icon and menu visibility, property avatars, and a nullable
 * device flag where null differs from false.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep
import nz.co.brarora.appcommons.model.PropertyAvatar

@Keep
data class DRDHeroModel(
    val widgetType: String,
    val isWeatherIconVisible: Boolean,
    val isHeroMenuVisible: Boolean,
    val propertyAvatars: List<PropertyAvatar>,
    val isMediaTekDevice: Boolean?,
)
