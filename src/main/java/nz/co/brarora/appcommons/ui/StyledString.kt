/*
 * Holds one run of text with its formatting flags, an optional link with colour, URL and click
 * action, a category and list items; it is Serializable, so it can travel in serialized form.
 */
package nz.co.brarora.appcommons.ui

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class StyledString(
    val text: String = "",
    val link: Boolean = false,
    var linkColor: Int? = null,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val strikethrough: Boolean = false,
    val url: String? = null,
    val category: String? = "",
    val linkAction: ((String) -> Unit)? = null,
    val items: List<String> = listOf()) : Serializable {
    /**
     * Category values that mark the items as a numbered or bulleted list.
     */
    companion object {
        const val NUMBERED_LIST_CATEGORY = "ol"
        const val BULLETED_LIST_CATEGORY = "ul"
    }
}
