/*
 * Supplies the default text selection colors: one color for the handles, and the same color at 0.4
 * alpha for the selected-text background.
 */
package textselection

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * [CompositionLocal] providing the [SelectionColors] to use.
 */
val LocalSelectionColors = compositionLocalOf { defaultSelectionColors }
private val DefaultSelectionColor = Color(0xFF4286F4)
/**
 * Built once and returned by the getter, so every default lookup gets this same instance.
 */
private val DefaultSelectionColors = SelectionColors(
    selectionHandleColor = DefaultSelectionColor,
    selectionBackgroundColor = DefaultSelectionColor.copy(alpha = 0.4f)
)

/** The default text selection colors. */
val defaultSelectionColors: SelectionColors
    get() = DefaultSelectionColors
