/*
 * Carries realtime generation-mix data: intro message, texts, dial colours and percentages,
 * generation sources and providers, recommendations and footer. It passes its countdown fields to
 * GenerationMixUpdate, so nextUpdateInText can first take the elapsed whole minutes off the
 * countdown and then format it.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.network.model.IntroMessage

@Keep
class GenerationMixRealtime(
    var knewThis: IntroMessage?,
    val title: String,
    val nextUpdateInTemplate: NextUpdateTemplate,
    nextUpdateIn: Int,
    updateIn: Long,
    val header: String?,
    val descriptionHeader: String?,
    val description: String?,
    val carbonEmissionsDialColors: List<String>,
    val carbonEmissionsDescription: String,
    val carbonEmissionsPercentage: Int,
    val electricityDemandDialColors: List<String>,
    val electricityDemandDescription: String,
    val electricityDemandPercentage: Int,
    val generatedFromTab: String,
    val generatedByTab: String,
    val generationSources: List<GenerationX>,
    val generationProviders: List<GenerationX>,
    val recommendations: Recommendations,
    val footer: Footer,
    val generationSourcesEcoFriendlyPercentage: Int,
    val generationSourcesNonEcoFriendlyPercentage: Int,
    val isEcoFriendly: Boolean,
    val howWeSupplyElectricity: String? = null
) : GenerationMixUpdate(nextUpdateIn, updateIn) {

    /**
     * Turns the percentage into a fraction once, at construction; for example 75 becomes 0.75.
     */
    val generationSourcesEcoFriendlyPercentageRatio: Float =
        (generationSourcesEcoFriendlyPercentage / 100.0f)

    val generationSourcesNonEcoFriendlyPercentageRatio: Float =
        (generationSourcesNonEcoFriendlyPercentage / 100.0f)

    /**
     * Builds a new Generation from the tab labels and lists on every read.
     */
    val generation: Generation
        get() = Generation(
            generatedFromTab,
            generatedByTab,
            generationSources,
            generationProviders
        )

    val nextUpdateInText: String
        get() {
            // Each read changes nextUpdateIn and updateIn through the parent before picking the
            // text.
            calculateNextUpdateIn()

            // The singular template is used only when exactly 1 minute remains; 0 takes the plural
            // one.
            val str =
                if (nextUpdateIn == 1) nextUpdateInTemplate.one else nextUpdateInTemplate.many

            return String.format(str, nextUpdateIn)
        }

}
