/*
 * Wraps one email string for an account email edit request.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class EditAccountEmailRequest(val email: String)
