/*
 * Id, connection and property counts, and nullable address text for first and additional
 * properties.
 */
package nz.co.sydedex.dashboardredesign.domain

import androidx.annotation.Keep

@Keep
data class DrdPropertiesAndConnectionsModel(
    val id: String,
    val numberOfConnections: Int,
    val numberOfProperties: Int,
    val addressOfFirstProperty: String?,
    val additionalProperties: String?
)
