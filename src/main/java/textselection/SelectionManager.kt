/*
 * Declares a contract for tracking selectables and their Selection by id, and for updating the
 * whole selection or one handle from positions within given layout coordinates.
 */
package textselection

import androidx.compose.ui.layout.LayoutCoordinates

internal interface SelectionManager {
    val lastSelectionId: Long

    /**
     * A map of [Selection]s stored by selectable id.
     */
    val selectables: Map<Long, Selection>

    fun addSelectable(selectable: EiQ2Repository): EiQ2Repository
    fun removeSelectable(selectable: EiQ2Repository)

    /**
     * Allows removal when only the id, such as a key of selectables, is known.
     */
    fun removeSelectableById(selectableId: Long)
    fun clearSelection()
    fun updateSelection(layoutCoordinates: LayoutCoordinates, startPosition: Long, adjustment: AnalyticsEventTracker)
    fun updateSelectionHandle(
        layoutCoordinates: LayoutCoordinates,
        newPosition: Long,
        previousPosition: Long,
        isStartHandle: Boolean,
        adjustment: AnalyticsEventTracker
    ): Boolean
}
