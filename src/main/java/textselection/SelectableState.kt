package textselection

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult

/**
 * The logic and state class for a given selectable.
 *
 * @param selectableId The id this state represents.
 * @param coordinatesCallback The callback to get the [LayoutCoordinates] of the associated composable.
 * @param layoutResultCallback The callback to get the [TextLayoutResult] of the associated composable.
 */
class SelectableState(private val selectableId: Long,private val coordinatesCallback: () -> LayoutCoordinates?,private val layoutResultCallback: () -> TextLayoutResult?) : EiQ2Repository {

    /**
     * Starts at -1, which lies outside any valid text offset because offsets are never negative.
     */
    private var lastOffset = -1
}
