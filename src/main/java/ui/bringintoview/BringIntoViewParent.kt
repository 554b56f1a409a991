/*
 * Parent contract: bringing a lazily supplied rectangle into view while suspended, and adjusting a
 * rectangle.
 */
package ui.bringintoview

import androidx.compose.ui.geometry.Rect

interface BringIntoViewParent {

    suspend fun bringIntoViewSuspend(localRect: () -> Rect?)

    fun adjustRect(localRect: Rect): Rect
}
