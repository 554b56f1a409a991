/*
 * Classifies a plan by a code string and a type string.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class PlanCategory(
    val code: String,
    val type: String
)
