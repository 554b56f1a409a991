/*
 * Groups menu entries under one type string inside ProfileMenuResponse.
 */
package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep

@Keep
data class Section(
    val type: String,
    val entries: List<Entry>
)
