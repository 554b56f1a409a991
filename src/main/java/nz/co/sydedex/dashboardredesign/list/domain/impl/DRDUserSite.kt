/*
 * Links a nullable billing account id to a nullable site id.
 */
package nz.co.sydedex.dashboardredesign.list.domain.impl

import androidx.annotation.Keep

@Keep
data class DRDUserSite(
    val billingAccountId: String?,
    val siteId: String?
)
