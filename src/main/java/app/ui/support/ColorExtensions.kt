package app.ui.support

import androidx.core.graphics.ColorUtils as a_2

/**
 * alpha in 0..1 maps to 0..255, truncated, so 0.5 gives 127.
 */
fun Int.withAlpha(alpha: Float): Int = a_2.setAlphaComponent(this, (255 * alpha).toInt())
