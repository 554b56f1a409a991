/*
 * Describes a navigation tab with optional sub-tabs and a promotion; every field is nullable.
 */
package nz.co.sydedex.dashboardredesign.domain

import androidx.annotation.Keep

@Keep
data class NavTabs(
    val key: String?,
    val title: String?,
    val subTabs: List<SubTab>?,
    val newFeaturePromotion: NewFeaturePromotion?
)
