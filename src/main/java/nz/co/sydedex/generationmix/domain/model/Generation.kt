/*
 * Groups two tab labels with two lists of GenerationX items.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class Generation(
    val generatedFromTab: String,
    val generatedByTab: String,
    val generationSources: List<GenerationX>,
    val generationProviders: List<GenerationX>,
)
