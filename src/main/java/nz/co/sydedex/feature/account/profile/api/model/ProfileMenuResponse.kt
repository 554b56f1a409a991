/*
 * Profile menu payload: user initials, title, email, early-access flag and its sections.
 */
package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep

@Keep
data class ProfileMenuResponse(
    val initials: String,
    val title: String,
    val email: String,
    val hasEarlyAccess: Boolean,
    val sections: List<Section>
)
