package ui.bringintoview

import androidx.compose.ui.geometry.Rect as h_2

interface BringIntoViewParent {

    /**
     * The rect is supplied as a lambda so it is read only when needed.
     */
    suspend fun bringIntoViewSuspend(localRect: () -> h_2?)

    fun adjustRect(localRect: h_2): h_2
}
