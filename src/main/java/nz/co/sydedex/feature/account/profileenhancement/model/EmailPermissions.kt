/*
 * Pairs a title with the Permissions holding both email consent settings.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class EmailPermissions(val title: String, val permissions: Permissions)
