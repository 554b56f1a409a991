/*
 * Request values for updating the account email and two nullable email-delivery preference flags.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class UpdateUserPreferencesRequest(
    val email: String,
    val sendBillViaEmail: Boolean?,
    val sendPromotionViaEmail: Boolean?,
)
