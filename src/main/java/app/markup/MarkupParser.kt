/*
 * Turns server text with single-character tag pairs into Android Spanned text. parseDescription
 * expands {SP} and {NL}, then parseMarkupRecursive repeatedly takes the earliest tag, strips its
 * pair and records the enclosed range as a FormattedSubstring. The public format functions build a
 * SpannableString from the stripped text and lay spans over the recorded ranges.
 * formatWithColorMapper first pulls out tilde-wrapped URLs and attaches them to LINK ranges in
 * order, while formatWithSpanBuilder applies caller-built spans with no link handling. The two
 * factories turn a Context into the color mappers that formatWithColorMapper expects.
 */
package app.markup

import android.content.Context
import android.graphics.Typeface
import android.text.ParcelableSpan
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.core.content.ContextCompat
import app.ui.CustomTabSpan
import res.R.color as ResColor
import java.util.regex.Pattern

/**
 * Turns lightweight markup in server texts into styled spans.
 */
object MarkupParser {

    /**
     * Gives every format type a theme color, so every tagged range also gets a color span.
     */
    private val colorFactory: (Context) -> (ParsedLightweightMarkup.FormattedSubstring.FormatType) -> Int = { context ->
        { formatType ->
            when (formatType) {
                ParsedLightweightMarkup.FormattedSubstring.FormatType.OKAY -> ContextCompat.getColor(context, ResColor.okay)
                ParsedLightweightMarkup.FormattedSubstring.FormatType.WARNING -> ContextCompat.getColor(context, ResColor.warning)
                ParsedLightweightMarkup.FormattedSubstring.FormatType.LINK -> ContextCompat.getColor(context, ResColor.link)
            }
        }
    }

    /**
     * Only LINK ranges get a color. OKAY and WARNING map to null, which applyStyleSpans treats as
     * no color span.
     */
    private val linkColorFactory: (Context) -> (ParsedLightweightMarkup.FormattedSubstring.FormatType) -> Int? = { context ->
        { formatType ->
            when (formatType) {
                ParsedLightweightMarkup.FormattedSubstring.FormatType.OKAY -> null
                ParsedLightweightMarkup.FormattedSubstring.FormatType.WARNING -> null
                ParsedLightweightMarkup.FormattedSubstring.FormatType.LINK -> ContextCompat.getColor(context, ResColor.link)
            }
        }
    }


    private fun applyCustomSpans(
            spannable: Spannable,
            substring: ParsedLightweightMarkup.FormattedSubstring,
            spanBuilder: (ParsedLightweightMarkup.FormattedSubstring.FormatType) -> List<Any>
    ) {
        // Each span from the builder covers the whole range. The end is incremented because
        // setSpan's end is exclusive, while the recorded end is inclusive.
        spanBuilder(substring.formatType).forEach { span ->
            spannable.setSpan(
                    span,
                    substring.startIndexInclusive,
                    substring.endIndexInclusive + 1,
                    android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }

    private fun applyStyleSpans(
            spannable: Spannable,
            substring: ParsedLightweightMarkup.FormattedSubstring,
            colorMapper: (ParsedLightweightMarkup.FormattedSubstring.FormatType) -> Int?
    ) {
        // OKAY and WARNING text is bold. LINK text keeps normal weight and is underlined below.
        val spans = mutableListOf<ParcelableSpan>(StyleSpan(if (substring.formatType != ParsedLightweightMarkup.FormattedSubstring.FormatType.LINK) Typeface.BOLD else Typeface.NORMAL))
        // A null color from the mapper adds no color span, so the text keeps its default color.
        colorMapper(substring.formatType)?.let { color ->
            spans.add(ForegroundColorSpan(color))
        }
        spans.forEach { span ->
            if (substring.formatType == ParsedLightweightMarkup.FormattedSubstring.FormatType.LINK) {
                spannable.setSpan(UnderlineSpan(), substring.startIndexInclusive, substring.endIndexInclusive + 1, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            spannable.setSpan(
                    span,
                    substring.startIndexInclusive,
                    substring.endIndexInclusive + 1,
                    android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }

    private fun findLinkUrls(text: String): List<String> {
        val links = mutableListOf<String>()
        // Matches a URL wrapped in tildes that starts with http, https or app followed by slashes
        // or backslashes. Matching ignores case.
        val match = "(~(https?|app|http):((\\/\\/)|(\\\\))+[\\w\\d:#@%\\/;\$()~_?\\+-=\\\\&]*~)"
        val matcher = Pattern.compile(match, Pattern.CASE_INSENSITIVE).matcher(text)

        while (matcher.find()) {
            // The tildes are dropped, so each stored URL is the exact text that
            // formatWithColorMapper later deletes from the input.
            links.add(text.substring(matcher.start(0), matcher.end(0)).replace("~", ""))
        }
        return links
    }

    /**
     * Returns the format type whose tag occurs earliest, or null when no tag occurs. For example,
     * in "a_b*c*_" WARNING wins at index 1 over OKAY at index 3.
     */
    private fun findFirstFormatType(maybeMarkedUpString: String): ParsedLightweightMarkup.FormattedSubstring.FormatType? {
        return ParsedLightweightMarkup.FormattedSubstring.FormatType.values()
                .map { formatType ->
                    FormatTypeTagLocation(formatType, maybeMarkedUpString.indexOf(formatType.tag))
                }
                .filter { it.firstIndex != -1 }
                .minByOrNull { it.firstIndex }
                ?.formatType
    }

    fun formatWithColorMapper(inputText: String, formatTypeColorMapper: (ParsedLightweightMarkup.FormattedSubstring.FormatType) -> Int?): Spanned {
        // URLs are collected before the tildes are removed, so they can then be deleted from the
        // text and attached to LINK ranges.
        val links = findLinkUrls(inputText)
        var textWithoutTildes = inputText.replace("~", "")
        // Deleting each URL leaves only the link's visible label. As a result, the indices from
        // parseDescription refer to the text the user actually sees.
        links.forEach { link ->
            textWithoutTildes = textWithoutTildes.replace(link, "")
        }
        val (plainDescription, formattedSubstrings) = parseDescription(textWithoutTildes)
        val spannableString = SpannableString.valueOf(plainDescription)
        var linkCount = 0
        // The n-th LINK range receives the n-th URL. linkCount advances only when a URL is
        // attached, so LINK ranges beyond the number of URLs get styling but no CustomTabSpan.
        formattedSubstrings.forEach { formattedSubstring ->
            applyStyleSpans(spannableString, formattedSubstring, formatTypeColorMapper)
            links.getOrNull(linkCount)?.let { link ->
                if (formattedSubstring.formatType == ParsedLightweightMarkup.FormattedSubstring.FormatType.LINK) {
                    spannableString.setSpan(CustomTabSpan(link), formattedSubstring.startIndexInclusive, formattedSubstring.endIndexInclusive + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    linkCount++
                }
            }


        }
        return spannableString
    }

    fun formatWithLinkColors(inputText: String, context: Context): Spanned {
        // Only LINK ranges are colored. The others are bold with the default color.
        return formatWithColorMapper(inputText, linkColorFactory(context))
    }

    fun formatWithBold(inputText: String): Spanned {
        // Bolds every tagged range whatever its format type. Tildes and URLs are not processed on
        // this path.
        return formatWithSpanBuilder(inputText) { formatType -> listOf(StyleSpan(Typeface.BOLD)) }
    }

    fun formatWithThemeColors(inputText: String, context: Context): Spanned {
        // Every range gets its theme color from colorFactory, and LINK ranges are also underlined.
        return formatWithColorMapper(inputText, colorFactory(context))
    }

    fun formatWithSpanBuilder(
            inputText: String,
            formatTypeSpanBuilder: (ParsedLightweightMarkup.FormattedSubstring.FormatType) -> List<Any>
    ): Spanned {
        // Unlike formatWithColorMapper, this does no tilde or URL handling, so such text stays in
        // the result.
        val (plainDescription, formattedSubstrings) = parseDescription(inputText)
        val spannableString = SpannableString.valueOf(plainDescription)
        formattedSubstrings.forEach { formattedSubstring ->
            applyCustomSpans(spannableString, formattedSubstring, formatTypeSpanBuilder)
        }
        return spannableString
    }

    fun parseDescription(description: String): ParsedLightweightMarkup {
        // Placeholders are expanded before parsing, so the recorded indices point into the
        // expanded text.
        return parseMarkupRecursive(description.replace("{SP}", " ").replace("{NL}", "\n"))
    }

    private fun parseMarkupRecursive(
            maybeMarkedUpString: String,
            formattedSubstrings: List<ParsedLightweightMarkup.FormattedSubstring> = emptyList()
    ): ParsedLightweightMarkup {
        // Recursion ends when no tag remains and returns the text together with the ranges
        // gathered so far.
        val formatType = findFirstFormatType(maybeMarkedUpString) ?: return ParsedLightweightMarkup(maybeMarkedUpString, formattedSubstrings)
        val formatIndicator = formatType.tag

        val firstFormatIndicatorIndex = maybeMarkedUpString.indexOf(formatIndicator)
        if (firstFormatIndicatorIndex == -1) {
            // the string was not marked up after all
            return ParsedLightweightMarkup(maybeMarkedUpString, formattedSubstrings)
        }

        // The closing tag is the next occurrence of the same character. An unmatched opening tag
        // stops parsing, which leaves that tag and everything after it as plain text.
        val secondFormatIndicatorIndex =
                maybeMarkedUpString.indexOf(formatIndicator, firstFormatIndicatorIndex + 1)

        if (secondFormatIndicatorIndex == -1) {
            // the opening tag has no closing tag
            return ParsedLightweightMarkup(maybeMarkedUpString, formattedSubstrings)
        }
        // an empty tag pair adds no substring; the end index accounts for the removed opening tag
        val updatedFormattedSubstrings = when (firstFormatIndicatorIndex - (secondFormatIndicatorIndex - 1)) {
            // In "a*bc*d" the first index is 1 and the second is 4. Once the opening tag is
            // removed, "bc" lies at 1..2, which is why the end is the second index minus 2.
            0 -> formattedSubstrings
            else -> formattedSubstrings + ParsedLightweightMarkup.FormattedSubstring(
                    formatType,
                    firstFormatIndicatorIndex,
                    secondFormatIndicatorIndex - 2
            )
        }

        // The closing tag is removed first so the opening tag's index stays valid. The shorter
        // text, "abcd" in the example, is then searched again for further tags.
        return parseMarkupRecursive(
                maybeMarkedUpString
                        .removeRange(secondFormatIndicatorIndex, secondFormatIndicatorIndex + 1)
                        .removeRange(firstFormatIndicatorIndex, firstFormatIndicatorIndex + 1),
                updatedFormattedSubstrings
        )
    }
}
