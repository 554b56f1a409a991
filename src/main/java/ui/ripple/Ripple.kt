/*
 * Ripple is an abstract Indication. It resolves the ripple colour and alpha from LocalRippleTheme
 * and gets the drawing instance from the subclass through rememberRippleInstance. It then feeds
 * press interactions from the InteractionSource into that instance. Equality and hashing depend
 * only on bounded, radius and the colour State, so two ripples with the same values count as the
 * same indication.
 */
package ui.ripple

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.unit.Dp

abstract class Ripple(
    private val bounded: Boolean,
    private val radius: Dp,
    private val color: State<Color>
) : Indication {

    @Composable
    final override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance {
        val theme = LocalRippleTheme.current
        // An unspecified colour falls back to the theme default. rememberUpdatedState keeps the
        // same State object across recompositions and updates its value, so the instance reads the
        // current colour without being recreated.
        val colorState = rememberUpdatedState(
            if (color.value.isSpecified) {
                color.value
            } else {
                theme.defaultColor()
            }
        )
        // Alpha is read from the theme on each recomposition and kept in a stable State in the
        // same way.
        val rippleAlphaState = rememberUpdatedState(theme.rippleAlpha())

        val indicationInstance = rememberRippleInstance(
            interactionSource,
            bounded,
            radius,
            colorState,
            rippleAlphaState
        )

        // Keyed on the instance and the source, so if either changes, the old collection is
        // cancelled and a new one starts.
        LaunchedEffect(indicationInstance, interactionSource) {
            // A Press adds a ripple and receives the effect's coroutine scope. A Release or Cancel
            // removes the ripple of its originating press. Every other interaction goes to
            // handleInteraction.
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> indicationInstance.addRipple(
                        interaction,
                        this
                    )
                    is PressInteraction.Release -> indicationInstance.removeRipple(
                        interaction.press
                    )
                    is PressInteraction.Cancel -> indicationInstance.removeRipple(
                        interaction.press
                    )
                    else -> indicationInstance.handleInteraction(
                        interaction,
                        this
                    )
                }
            }
        }

        return indicationInstance
    }

    /**
     * Provides the instance that draws the ripples for [interactionSource].
     */
    @Composable
    abstract fun rememberRippleInstance(
        interactionSource: InteractionSource,
        bounded: Boolean,
        radius: Dp,
        color: State<Color>,
        rippleAlpha: State<RippleAlpha>
    ): RippleIndicationInstance

    /**
     * The colour is compared as a State object, not by its current value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ripple) return false
        if (bounded != other.bounded) return false
        if (radius != other.radius) return false
        if (color != other.color) return false

        return true
    }

    /**
     * Uses the same three fields as equals, so ripples that are equal get the same hash.
     */
    override fun hashCode(): Int {
        var result = bounded.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }
}
