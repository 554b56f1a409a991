/*
 * Pairs a section title with its ordered list of account information items.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class AccountInformation(
    val title: String,
    val entries: List<AccountInfoItem>,
)
