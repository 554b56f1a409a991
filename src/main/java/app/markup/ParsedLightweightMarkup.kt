/*
 * Holds the tag-free text plus the inclusive index ranges the parser found in it, each range
 * marked with its format type.
 */
package app.markup

data class ParsedLightweightMarkup(
        val plainDescription: String,
        val formattedSubstrings: List<FormattedSubstring>
) {

    data class FormattedSubstring(
            val formatType: FormatType,
            val startIndexInclusive: Int,
            val endIndexInclusive: Int
    ) {
        enum class FormatType(val tag: String) {
            OKAY("*"), WARNING("_"), LINK("#")
        }
    }
}
