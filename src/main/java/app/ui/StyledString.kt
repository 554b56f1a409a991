/*
 * Extension that sets a StyledString's link colour to a colour int.
 */
package app.ui

import androidx.annotation.ColorInt
import nz.co.brarora.appcommons.ui.StyledString

fun StyledString.applyLinkColor(@ColorInt color: Int) {
    this.linkColor = color
}
