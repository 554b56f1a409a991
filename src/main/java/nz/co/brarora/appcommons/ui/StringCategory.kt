/*
 * Describes a named text style: bold, italic, underline and strikethrough flags, plus an optional
 * color.
 */
package nz.co.brarora.appcommons.ui

import androidx.annotation.Keep

@Keep
data class StringCategory(
    val name: String = "",
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val strikethrough: Boolean = false,
    val color: Int? = null
)
