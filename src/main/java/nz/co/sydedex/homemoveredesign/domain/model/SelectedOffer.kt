/*
 * Carries an offer's description, type and code, where description and type may be null.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class SelectedOffer(
        val description: String? = "",
        val type: String? = "",
        val code: String = ""
)
