/*
 * Immutable profile-menu data: header text, an early-access flag, and an ordered list of Section
 * groups.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class ProfileMenuModel(
    val initials: String,
    val title: String,
    val customerNumber: String,
    val hasEarlyAccess: Boolean,
    val sections : List<Section>,
)
