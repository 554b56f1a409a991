/*
 * Replaces a color's alpha byte, scaling 0–1 to 0–255; 0.5 gives 127.
 */
package app.ui.support

import androidx.core.graphics.ColorUtils

fun Int.withAlpha(alpha: Float): Int = ColorUtils.setAlphaComponent(this, (255 * alpha).toInt())
