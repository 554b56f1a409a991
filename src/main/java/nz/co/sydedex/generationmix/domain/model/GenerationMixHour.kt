/*
 * Pairs one hour's electricity demand and carbon emission, both held as text.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class GenerationMixHour(
    val electricityDemand: String,
    val carbonEmission: String
)
