/*
 * Holds two strings named one and many, with no behaviour of its own.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class GenerationMixNextUpdate(
    val one: String,
    val many: String
)
