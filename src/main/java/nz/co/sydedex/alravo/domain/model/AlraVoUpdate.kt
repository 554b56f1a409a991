/*
 * Carries one flag, alraVoPromotion, as an immutable update value.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoUpdate(val alraVoPromotion: Boolean)
