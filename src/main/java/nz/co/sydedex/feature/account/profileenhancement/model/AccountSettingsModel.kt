/*
 * Combines account info, email permissions and the address-not-found message into one settings
 * record.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class AccountSettingsModel(
    val accountInfo: AccountInfo,
    val emailPermissions: EmailPermissions,
    val addressNotFoundMessage: AddressNotFoundMessage
)
