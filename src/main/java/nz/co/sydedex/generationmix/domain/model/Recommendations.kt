/*
 * Groups a recommendation title with its ordered list of sections.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class Recommendations(
    val title: String,
    val sections: List<RecommendationSection>
)
