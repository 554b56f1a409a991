/*
 * Value holding an optional title, image link and list of sections.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class Advice(
    val title: String? =null,
    val imageUrl: String? = null,
    val sections: List<Section> = emptyList()
) {
    /**
     * Each section's fields are nullable and default to null.
     */
    @Keep
    data class Section(
        val title: String? = null,
        val description: String? = null
    )
}
