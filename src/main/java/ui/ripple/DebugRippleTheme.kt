/*
 * Ripple theme with fixed defaults. It uses black as the content colour and passes true as the
 * light-theme flag, for both the ripple colour and the alpha.
 */
package ui.ripple

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object DebugRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor(): Color {
        return RippleTheme.defaultRippleColor(Color.Black, true)
    }

    @Composable
    override fun rippleAlpha(): RippleAlpha {
        return RippleTheme.defaultRippleAlpha(Color.Black, true)
    }
}
