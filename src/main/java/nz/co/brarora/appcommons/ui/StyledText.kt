/*
 * Pairs a whole text with the styled segments that describe it.
 */
package nz.co.brarora.appcommons.ui

import androidx.annotation.Keep

@Keep
data class StyledText(
    val text: String,
    val subTexts: List<StyledString>
)
