/*
 * Carries two optional strings, dpId and sourceDesc, for a profile edit.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class EditProfileRequest(val dpId: String?, val sourceDesc: String?)
