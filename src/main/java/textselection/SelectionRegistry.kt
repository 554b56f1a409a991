package textselection

import androidx.compose.runtime.compositionLocalOf

/**
 * [CompositionLocal] to access [SelectionManager].
 */
internal val LocalSelectionManager = compositionLocalOf<SelectionManager?> { null }

/** Checks whether the [SelectionManager] has a selection for [selectableId]; false when there is no manager. */
internal fun SelectionManager?.containsSelectable(selectableId: Long): Boolean {
    // A null manager and an unknown id both give false, so callers need no separate null check.
    return this?.selectables?.containsKey(selectableId) ?: false
}
