/*
 * Holds three account entries, each kept as a Details value.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class AccountDetails(
    val customerNumber: Details,
    val accountEmail: Details,
    val postalAddress: Details
)
