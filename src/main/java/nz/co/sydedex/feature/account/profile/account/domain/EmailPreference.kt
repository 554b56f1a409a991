/*
 * Holds one titled email preference and whether it is switched on.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class EmailPreference(
    val title: String,
    val isEnabled: Boolean
)
