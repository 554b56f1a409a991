/*
 * Text styling helpers. One helper finds the first case-insensitive regex match in a
 * SpannableString and puts a span over it, and the bold helpers wrap it. Another joins the words
 * of a string after changing their case.
 */
package app.ui.util

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import logging.Logger
import java.util.Locale
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

fun SpannableString.applySpanToMatch(span: Any, regex: String): SpannableString {
    try {
        val mPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
        val mMatch = mPattern.matcher(this)
        // Only the first match gets the span. An invalid pattern is logged, and the text comes
        // back unstyled.
        if (mMatch.find()) {
            setSpan(span, mMatch.start(), mMatch.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    } catch (e: PatternSyntaxException) {
        Logger.log("Invalid regex: $regex")
        Logger.error(e)
    }
    return this
}

fun SpannableString.applyBoldToMatch(regex: String): SpannableString {
    return applySpanToMatch(StyleSpan(Typeface.BOLD), regex)
}

/**
 * subString is compiled as a regex, so characters such as "." or "(" act as pattern syntax.
 */
fun String.toBoldSpannable(subString: String): SpannableString {
    return SpannableString(this).applyBoldToMatch(subString)
}

// The first word is lowercased entirely; every following word gets a title-cased first letter.
fun String.capitalizeWords(): String {
    val split = split(" ")
    val sb = StringBuilder()
    // Pieces are appended with no separator, so "Big red dog" becomes "bigRedDog". Empty pieces
    // from repeated spaces add nothing.
    split.forEachIndexed { index, s ->
        val capitalized = if (s.isNotEmpty()) {
            val fl = s[0]
            val fc = if (fl.isLowerCase()) fl.titlecase(Locale.getDefault()) else fl.toString()
            "$fc${s.substring(1)}"
        } else {
            s
        }
        if (index == 0) sb.append(s.lowercase(Locale.getDefault()))
        else sb.append(capitalized)
    }
    return sb.toString()
}
