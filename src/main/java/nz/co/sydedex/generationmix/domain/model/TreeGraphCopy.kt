/*
 * Holds display text for a tree graph. Every part is optional, and subHeader is read from the JSON
 * key "subheader".
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText

@Keep
data class TreeGraphCopy(
    val header: Header? = null,
    @SerializedName("subheader") val subHeader: String? = null,
    val body: Body? = null
) {
    @Keep
    data class Header(
        val description: String? = null,
        val descriptionSubstrings: List<StyledString> = emptyList()
    ) {
        /**
         * This is null whenever description is missing, so the substrings alone never produce
         * text.
         */
        val styledText: StyledText? get() = description?.let {
            StyledText(it, descriptionSubstrings)
        }
    }

    @Keep
    data class Body(
        val title: String? = null,
        val description: String? = null,
        val message: String? = null
    )
}
