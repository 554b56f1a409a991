/*
 * Groups the singular and plural wording of the next-update text together.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class NextUpdateTemplate(
    val one: String,
    val many: String
)
