/*
 * Holds an order confirmation's title, description and optional styled substrings, and maps them
 * into the matching domain model.
 */
package nz.co.sydedex.lpg.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class PlaceLpgOrderResponseConfirmationDAO(
    val title: String,
    val description: String,
    val descriptionSubstrings: List<StyledString>?
) {
    /**
     * Copies each field unchanged, so a null substring list stays null.
     */
    fun toDomainModel(): LpgOrderConfirmationDescription {
        return LpgOrderConfirmationDescription(
            title = title,
            description = description,
            descriptionSubstrings = descriptionSubstrings
        )
    }
}
