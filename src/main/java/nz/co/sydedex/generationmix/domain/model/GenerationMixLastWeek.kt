/*
 * Bundles day entries, y-axis labels, carbon and demand highlights, recommendations and a footer.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class GenerationMixLastWeek(
    val days: List<GenerationMixDay>,
    val yAxis: List<String>,
    val carbonEmission: HighlightInfo,
    val electricityDemand: HighlightInfo,
    val recommendations: Recommendations,
    val footer: Footer
) {

    /**
     * Builds a new Highlights from the two highlight fields on each call.
     */
    fun getHighlights() = Highlights(carbonEmission, electricityDemand)
}
