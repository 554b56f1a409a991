/*
 * Holds a user's account identity, email verification state and feature flags; unlike its
 * neighbours it is not Parcelable.
 */
package nz.co.sydedex.dashboardredesign.domain

import androidx.annotation.Keep

@Keep
data class EIQ2Model(
    val contactId: String,
    val userId: String,
    val username: String,
    val email: String,
    val emailVerified: Boolean,
    val hasEarlyAccess: Boolean,
    val canEditPropertyAvatar: Boolean,
    val eiq2OnboardingSeen: Boolean,
    val showTortaNoGti: Boolean,
)
