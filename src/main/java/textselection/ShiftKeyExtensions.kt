package textselection

import androidx.compose.ui.input.pointer.PointerEvent

/**
 * Whether the shift key is pressed. Always `false`.
 */
internal val PointerEvent.isShiftPressed: Boolean
    get() {
        // A constant false, so callers that branch on shift always take the unshifted path.
        return false
    }
