/*
 * One recommendation section; its type is a plain string, not a RecommendationType.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class RecommendationSection(
    val title: String,
    val type: String,
    val description: String
)
