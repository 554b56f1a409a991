/*
 * Holds one titled text value shown as an account information entry.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class AccountInfoItem(
    val title: String,
    val value: String
)
