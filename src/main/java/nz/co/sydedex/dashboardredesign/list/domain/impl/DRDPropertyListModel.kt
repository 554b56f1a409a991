/*
 * Pairs a billing account id with the properties listed under it.
 */
package nz.co.sydedex.dashboardredesign.list.domain.impl

import androidx.annotation.Keep

@Keep
data class DRDPropertyListModel(
    val billingAccountId: String,
    val propertyList: List<DRDProperty>
)
