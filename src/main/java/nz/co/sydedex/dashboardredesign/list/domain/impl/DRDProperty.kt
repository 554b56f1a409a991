/*
 * One property entry; only address is non-null, and the widget passes its siteId and address on
 * clicks.
 */
package nz.co.sydedex.dashboardredesign.list.domain.impl

import androidx.annotation.Keep
import nz.co.brarora.appcommons.model.PropertyAvatar

@Keep
data class DRDProperty(
    val address: String,
    val value: Double?,
    val valueText: String?,
    val unit: String?,
    val siteId: String?,
    val propertyAvatar: PropertyAvatar?
)
