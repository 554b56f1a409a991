/*
 * Builds a Compose AnnotatedString from text with {{n}} placeholders and a list of StyledString
 * pieces, in the same way as the span-based builder but using SpanStyle ranges. styledText splits
 * the text with toSegments, styles each piece in getStyledStrings and joins the results with
 * concatenate. Each piece's text is appended to a fresh builder before any style is added, so
 * every SpanStyle covers that whole piece. Colours are resolved with colorResource, which is why
 * the colour path and its callers are composable and must run during composition.
 */
package app.markup

import android.text.style.BulletSpan
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import app.R.color as ColorRes
import nz.co.brarora.appcommons.ui.StringCategory
import nz.co.brarora.appcommons.ui.StyledString

/**
 * Builds the styled strings for a styled text. Depends on various different styles of strings, for which
 * character lengths are different, they need to be split first. They are split on the placeholder defined with this format `{{2}}`.
 * The index value is ignored. We split it, insert styled strings (even though the string is blank), and we build/concatenate them.
 */

private val placeholderRegex = "\\{\\{\\d{1,2}\\}\\}".toRegex()

/**
 * Default value of styledText's categories parameter. When names repeat, the first match wins in
 * applyCategory.
 */
private val defaultCategories = listOf(
    StringCategory(
        "credit",
        bold = true,
        color = ColorRes.brandGreenColor
    ),
    StringCategory(
        "overdue",
        bold = true,
        color = ColorRes.overdueColor
    ),
    StringCategory(
        "brand",
        color = ColorRes.brandColor
    ),
    StringCategory(
        "brandGreen",
        color = ColorRes.brandGreenColor
    ),
    StringCategory(
        "strikethrough",
        strikethrough = true
    ),
    StringCategory(
        "phoneNumber",
        color = ColorRes.accentColor
    ),
    StringCategory(
        "swiftCode",
        bold = true,
        color = ColorRes.accentColor
    ),
    StringCategory("")
)

private val bulletSpanFactory = { i: Int -> BulletSpan(i) }

private fun applyBoldStyle(
    builder: AnnotatedString.Builder, styledString: StyledString
): AnnotatedString.Builder {
    return applyBold(builder, styledString.bold)
}

private fun applyBold(builder: AnnotatedString.Builder, isBold: Boolean): AnnotatedString.Builder {
    if (isBold) {
        // The range uses builder.length at call time, so the text must already be appended or the
        // range is empty.
        builder.addStyle(SpanStyle(fontWeight = FontWeight.Bold), start = 0, end = builder.length)
    }
    return builder
}

@Composable
private fun applyCategory(
    builder: AnnotatedString.Builder,
    string: StyledString,
    categories: List<StringCategory>?
): AnnotatedString.Builder {
    if (string.category != null) {
        // When categories is null or no name matches, the piece gets no category styling.
        categories?.firstOrNull { string.category == it.name }?.let {
            applyColor(builder, it.color)
            applyBold(builder, it.bold)
            applyStrikethrough(builder, it.strikethrough)
        }
    }
    return builder
}

@Composable
private fun applyColor(builder: AnnotatedString.Builder, colorRes: Int?): AnnotatedString.Builder {
    // colorRes is a colour resource id, resolved through colorResource.
    if (colorRes != null) {
        // colorResource can only be called from a composable, which is why this function and its
        // callers are marked @Composable.
        builder.addStyle(
            SpanStyle(color = colorResource(colorRes)),
            start = 0,
            end = builder.length
        )
    }
    return builder
}

private fun applyItalic(
    builder: AnnotatedString.Builder, styledString: StyledString
): AnnotatedString.Builder {
    if (styledString.italic) {
        builder.addStyle(
            SpanStyle(fontStyle = FontStyle.Italic),
            start = 0,
            end = builder.length
        )
    }
    return builder
}

@Composable
private fun applyLink(
    builder: AnnotatedString.Builder, string: StyledString
): AnnotatedString.Builder {
    // Links get only a colour here. linkAction and url are not read, so the result has no click
    // handling.
    if (string.link) {
        if (string.linkColor != null) {
            applyColor(builder, string.linkColor)
        }
    }
    return builder
}

private fun applyStrikethroughStyle(
    builder: AnnotatedString.Builder, styledString: StyledString
): AnnotatedString.Builder {
    return applyStrikethrough(builder, styledString.strikethrough)
}

private fun applyStrikethrough(
    builder: AnnotatedString.Builder, isStrikethrough: Boolean
): AnnotatedString.Builder {
    if (isStrikethrough) {
        builder.addStyle(
            SpanStyle(textDecoration = TextDecoration.LineThrough),
            start = 0,
            end = builder.length
        )
    }
    return builder
}

private fun applyUnderline(
    builder: AnnotatedString.Builder, styledString: StyledString
): AnnotatedString.Builder {
    if (styledString.underline) {
        builder.addStyle(
            SpanStyle(textDecoration = TextDecoration.Underline),
            start = 0,
            end = builder.length
        )
    }
    return builder
}

private fun concatenate(
    nonStyledStrings: List<AnnotatedString>, styledString: List<AnnotatedString>
): AnnotatedString {
    // Interleaves segment, styled, segment, and zip drops styled pieces beyond the segment count.
    // Unlike the span builder, no reordering happens, so text with no placeholder plus one styled
    // piece stays [text, piece]. Folding from an empty AnnotatedString always yields a non-null
    // result.
    return nonStyledStrings.zip(styledString).flatMap { listOf(it.first, it.second) }
        .plus(nonStyledStrings.drop(styledString.size))
        .fold(AnnotatedString("")) { acc, annotatedString ->
            acc.plus(annotatedString)
        }
}

/**
 * {SP} and {NL} are replaced first, and split always yields at least one segment.
 */
private fun toSegments(text: String) =
    text.replace(oldValue = "{SP}", newValue = " ").replace(oldValue = "{NL}", newValue = "\n")
        .split(placeholderRegex).map { AnnotatedString(it) }

@Composable
private fun getStyledStrings(
    list: List<StyledString>,
    isCategoryStyleable: Boolean,
    categories: List<StringCategory>?,
    simpleListMode: Boolean
): List<AnnotatedString> = list.map {
    // A fresh builder for each piece keeps every style range local to that piece.
    val builder = AnnotatedString.Builder()
    if (it.category == "ul" || it.category == "ol") {
        // Non-simple lists only join their items with newlines. This variant adds no bullet,
        // number or margin.
        if (!simpleListMode) {
            builder.append("\n" + it.items.joinToString(separator = "\n") + "\n")
            if (isCategoryStyleable) {
                applyBoldStyle(builder, it)
                applyItalic(builder, it)
                applyUnderline(builder, it)
                applyStrikethroughStyle(builder, it)
                applyLink(builder, it)
            }
        } else {
            val string = if (it.category == "ul") {
                "\n" + it.items.joinToString(separator = "\n") { "\u2022 $it" } + "\n"
            } else {
                "\n" + it.items.withIndex().joinToString(separator = "\n") { (index, item) ->
                    val number = index + 1
                    "$number. $item"
                } + "\n"
            }
            builder.append(string)
            // As in the branch above, list styling depends on isCategoryStyleable, and category
            // styling is never applied to lists.
            if (isCategoryStyleable) {
                applyBoldStyle(builder, it)
                applyItalic(builder, it)
                applyUnderline(builder, it)
                applyStrikethroughStyle(builder, it)
                applyLink(builder, it)
            }
        }
    } else {
        builder.append(it.text)
        applyBoldStyle(builder, it)
        applyItalic(builder, it)
        applyUnderline(builder, it)
        applyStrikethroughStyle(builder, it)
        applyLink(builder, it)
        // Category styling comes last, after any link colour.
        applyCategory(builder, it, categories)
    }
    builder.toAnnotatedString()
}

@Composable
fun styledText(
    text: String?,
    subTexts: List<StyledString>?,
    categories: List<StringCategory> = defaultCategories,
    isCategoryStyleable: Boolean = false,
    colorMapper: (Int) -> Any,
    maxLines: Int,
    minLines: Int,
    simpleListMode: Boolean = false
): AnnotatedString = if (text == null) {
    // A null text yields empty output and subTexts are ignored. Null subTexts yield the text
    // unchanged, with placeholders, {SP} and {NL} left in place.
    AnnotatedString("")
} else if (subTexts == null) {
    AnnotatedString(text)
} else {
    concatenate(
        nonStyledStrings = toSegments(text), styledString = getStyledStrings(
            list = subTexts,
            isCategoryStyleable = isCategoryStyleable,
            categories = categories,
            simpleListMode = simpleListMode
        )
    )
}
