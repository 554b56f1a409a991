/*
 * Groups a list of Entry values under one type string for a menu section.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class Section(
    val type: String,
    val entries: List<Entry>,
)
