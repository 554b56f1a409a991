/*
 * Target that suspends while bringing itself, or an optional rectangle that defaults to null, into
 * view.
 */
package ui.bringintoview

import androidx.compose.ui.geometry.Rect

interface BringIntoViewTarget {

    suspend fun bringIntoView(rect: Rect? = null)
}
