/*
 * Suspending request to bring a child's bounds, given by its coordinates and a lazy bounds
 * provider, into view.
 */
package ui.bringintoview

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.geometry.Rect

interface BringIntoViewRequester {
    suspend fun bringChildIntoView(childCoordinates: LayoutCoordinates, boundsProvider: () -> Rect?)
}
