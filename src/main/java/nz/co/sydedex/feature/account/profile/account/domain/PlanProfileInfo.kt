/*
 * Holds the title and description text for a plan profile.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class PlanProfileInfo(
    val title: String,
    val description: String
)
