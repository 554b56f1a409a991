/*
 * Pairs a display title with the account's detail entries.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class AccountInfo(
    val title: String,
    val accountDetails: AccountDetails
)
