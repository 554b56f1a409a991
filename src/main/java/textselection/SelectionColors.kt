package textselection

import androidx.compose.ui.graphics.Color

/**
 * Represents the selection colors used by selection handles and selected texts.
 *
 *
 * See [defaultSelectionColors] for the default colors.
 *
 * @constructor param selectionHandleColor is the color used by the leading and trailing selection
 * handles to select text.
 *
 * @constructor param selectionBackgroundColor is the background color of selected text.
 */
class SelectionColors internal constructor(
    /** The color used by the leading and trailing selection handles to select text.  */
    val selectionHandleColor: Color,
    /** The background color of selected text.  */
    val selectionBackgroundColor: Color
) {

    /**
     * Value equality on both colors. It is kept in step with hashCode so that equal instances hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is SelectionColors) {
            return false
        }

        if (selectionHandleColor != other.selectionHandleColor) {
            return false
        }
        if (selectionBackgroundColor != other.selectionBackgroundColor) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = selectionHandleColor.hashCode()
        // Combining with 31 makes the order of the two colors matter. Swapping handle and
        // background colors generally gives a different hash.
        result = 31 * result + selectionBackgroundColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectionColors(selectionHandleColor=$selectionHandleColor, " +
                "selectionBackgroundColor=$selectionBackgroundColor)"
    }
}
