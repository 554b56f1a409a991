/*
 * Holds a titled list of Property entries; footerText defaults to null when no value is given.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class PlanInformation(
    val title: String,
    val entries: List<Property>,
    val footerText: String? = null
)
