/*
 * Groups titled email preference entries under one section title.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class EmailPreferences(
    val title: String,
    val entries: List<EmailPreference>,
)
