/*
 * Pairs a markup format type with the index where its tag first appears.
 */
package app.markup

internal data class FormatTypeTagLocation(
        val formatType: ParsedLightweightMarkup.FormattedSubstring.FormatType, val firstIndex: Int)
