/*
 * Turns a StyledText into one Android CharSequence by cutting its text at {{n}} placeholders,
 * building a SpannableString for each StyledString and joining the pieces back in order. buildText
 * drives the flow: splitOnPlaceholders gives the plain segments, buildSpans gives the styled
 * pieces, and concatenate interleaves them with TextUtils.concat, which keeps the spans of each
 * piece. Category colours and weights come from the categories list. That list stays null, so no
 * category styling happens, until setCategories or useDefaultCategories is called. Entries marked
 * "ul" or "ol" get per-item bullet or numbered margin spans unless simpleListMode is set.
 */
package app.markup

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.NumberedLeadingMarginSpan
import app.R.color as ColorRes
import nz.co.brarora.appcommons.ui.StringCategory
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText

/**
 * Builds the styled strings for a [StyledText]. Depends on various different styles of strings, for which
 * character lengths are different, they need to be split first. They are split on the placeholder defined with this format `{{2}}`.
 * The index value is ignored. We split it, insert styled strings (even though the string is blank), and we build/concatenate them.
 */
class SpannedTextBuilder(private val context: Context) {

    companion object {
        /**
         * Matches only one- or two-digit placeholders such as {{1}} or {{12}}. The number is never
         * read, and {{123}} stays in the text unchanged.
         */
        private val placeholderRegex = "\\{\\{\\d{1,2}\\}\\}".toRegex()
        /**
         * Used only after useDefaultCategories. Names are compared exactly with
         * StyledString.category, and the colour values are resource ids that ContextCompat
         * resolves when the span is created.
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

        private val defaultSpanFactory = { i: Int -> BulletSpan(i) }
    }

    /**
     * Null until setCategories or useDefaultCategories runs, and while it is null applyCategory
     * adds nothing.
     */
    private var categories: List<StringCategory>? = null
    /**
     * False selects per-item margin spans for lists. True writes bullets or numbers into the text
     * itself instead.
     */
    private var simpleListMode: Boolean = false
    /**
     * Receives bulletIndent and returns the span for each "ul" item. The default returns a
     * BulletSpan whose gap width is that indent.
     */
    private var bulletSpanFactory: (bulletIndent: Int) -> Any = defaultSpanFactory
    /**
     * Pixel widths: bulletIndent is the gap after a bullet or number, and listMargin is the
     * leading margin of "ul" items and the leading width of "ol" items.
     */
    private var bulletIndent: Int = 50
    private var listMargin: Int = 30

    private fun applyBoldStyle(string: SpannableString, styledString: StyledString) {
        applyBold(string, styledString.bold)
    }

    private fun applyBold(string: SpannableString, isBold: Boolean) {
        if (isBold) {
            addSpan(string, StyleSpan(Typeface.BOLD))
        }
    }

    private fun applyCategory(string: SpannableString, styledString: StyledString) {
        if (styledString.category != null) {
            // The first category whose name equals the string's category wins. If nothing matches,
            // the string gets no category styling.
            categories?.firstOrNull { styledString.category == it.name }?.let {
                applyColor(string, it.color)
                applyBold(string, it.bold)
                applyStrikethrough(string, it.strikethrough)
            }
        }
    }

    private fun applyColor(string: SpannableString, colorRes: Int?) {
        if (colorRes != null) {
            addSpan(string, ForegroundColorSpan(ContextCompat.getColor(context, colorRes)))
        }
    }

    private fun applyItalic(string: SpannableString, styledString: StyledString) {
        if (styledString.italic) {
            addSpan(string, StyleSpan(Typeface.ITALIC))
        }
    }

    private fun applyLink(string: SpannableString, styledString: StyledString) {
        if (styledString.link) {
            addSpan(string, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The click passes url to linkAction, or an empty string when url is null.
                    // Nothing happens when linkAction is null.
                    styledString.linkAction?.invoke(styledString.url.orEmpty())
                }
            })
            if (styledString.linkColor != null) {
                applyColor(string, styledString.linkColor)
            }
        }
    }

    private fun addSpan(spannableString: SpannableString, span: Any) {
        // Each style span covers the whole piece, from 0 to its length. EXCLUSIVE_EXCLUSIVE stops
        // the span from growing when text is inserted at either end.
        spannableString.setSpan(span, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun applyStrikethroughStyle(string: SpannableString, styledString: StyledString) {
        applyStrikethrough(string, styledString.strikethrough)
    }

    private fun applyStrikethrough(string: SpannableString, isStrikethrough: Boolean) {
        if (isStrikethrough) {
            addSpan(string, StrikethroughSpan())
        }
    }

    private fun applyUnderline(string: SpannableString, styledString: StyledString) {
        if (styledString.underline) {
            addSpan(string, UnderlineSpan())
        }
    }

    private fun concatenate(
        nonStyledStrings: List<SpannableString>,
        styledString: List<SpannableString>
    ): CharSequence? {
        // Interleaves segment, styled, segment, and so on. zip drops styled strings beyond the
        // segment count, and any leftover trailing segments are appended. Example: "Pay {{1}} by
        // {{2}}" gives the segments "Pay ", " by ", "" and two styled strings, so the result is
        // "Pay ", s1, " by ", s2, "".
        return nonStyledStrings
            .zip(styledString)
            .flatMap { listOf(it.first, it.second) }
            .plus(nonStyledStrings.drop(styledString.size))
            .run {
                // Fewer placeholders than styled strings: move the last string to the top
                if (size == nonStyledStrings.size * 2) moveLastElementToPosition(
                    position = 0
                ) else this
            }
            .reduceOrNull { acc: CharSequence, spannableString: CharSequence ->
                TextUtils.concat(acc, spannableString) ?: spannableString
            }
    }

    /**
     * {SP} and {NL} are replaced before splitting, so they cannot break a placeholder. A
     * placeholder at the very start or end yields an empty segment there.
     */
    private fun splitOnPlaceholders(text: String) = text
        .replace(oldValue = "{SP}", newValue = " ")
        .replace(oldValue = "{NL}", newValue = "\n")
        .split(placeholderRegex).map { SpannableString(it) }

    private fun buildSpans(
        subStrings: List<StyledString>,
        isCategoryStyleable: Boolean
    ) = subStrings.map {
        // List entries take their content from items, not text, and never get category styling.
        // Their other styles are applied only when isCategoryStyleable is true.
        if (it.category == "ul" || it.category == "ol") {
            if (!simpleListMode) {
                // The leading and trailing newlines put the list on its own lines. The leading
                // newline is why item offsets start at 1.
                val string = "\n" + it.items.joinToString(separator = "\n") + "\n"
                SpannableString(string).apply {
                    if (isCategoryStyleable) {
                        applyBoldStyle(this, it)
                        applyItalic(this, it)
                        applyUnderline(this, it)
                        applyStrikethroughStyle(this, it)
                        applyLink(this, it)
                    }
                    // Example: items ["ab", "c"] give "\nab\nc\n". The first item spans 1 to 3,
                    // then itemStart skips the separator to 4, so the second item spans 4 to 5.
                    var itemStart = 1
                    it.items.forEachIndexed { index, item ->
                        val start = itemStart
                        itemStart += item.length + 1
                        if (it.category == "ul") {
                            setSpan(
                                LeadingMarginSpan.Standard(
                                    listMargin
                                ),
                                start,
                                start + item.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        // "ul" items get the factory span on top of their leading margin. "ol"
                        // items get a NumberedLeadingMarginSpan counted from 1.
                        setSpan(
                            if (it.category == "ul") {
                                bulletSpanFactory.invoke(bulletIndent)
                            } else {
                                NumberedLeadingMarginSpan(
                                    index = index + 1,
                                    gapWidth = bulletIndent,
                                    leadingWidth = listMargin
                                )
                            },
                            start,
                            start + item.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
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
                SpannableString(string).apply {
                    if (isCategoryStyleable) {
                        applyBoldStyle(this, it)
                        applyItalic(this, it)
                        applyUnderline(this, it)
                        applyStrikethroughStyle(this, it)
                        applyLink(this, it)
                    }
                }
            }
        } else {
            // Plain entries are always styled, and category styling is added last, after any link
            // colour.
            SpannableString(it.text).apply {
                applyBoldStyle(this, it)
                applyItalic(this, it)
                applyUnderline(this, it)
                applyStrikethroughStyle(this, it)
                applyLink(this, it)
                applyCategory(this, it)
            }
        }
    }

    /**
     * Categories must be set before this call for category names to have any effect. The result is
     * never null in practice, for the reason given in concatenate.
     */
    internal fun buildText(
        multiStyleText: StyledText,
        isCategoryStyleable: Boolean = false
    ) = concatenate(
        nonStyledStrings = splitOnPlaceholders(multiStyleText.text),
        styledString = buildSpans(multiStyleText.subTexts, isCategoryStyleable)
    )

    /**
     * Provide the categories that the spanned text builder should use
     */
    fun setCategories(categories: List<StringCategory>) = apply {
        // Returns this builder so calls can be chained before buildText.
        this.categories = categories
    }

    /**
     * Use the built-in categories
     */
    fun useDefaultCategories() = apply {
        // Returns this builder so calls can be chained before buildText.
        this.categories = defaultCategories
    }
}
