/*
 * Pairs a day label with its list of GenerationMixHour entries.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class GenerationMixDay (
    val day: String,
    val hours: List<GenerationMixHour>
)
