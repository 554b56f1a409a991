package ui.bringintoview

import androidx.compose.ui.geometry.Rect as h_2

interface BringIntoViewTarget {

    /**
     * A null rect is the default when no area is given.
     */
    suspend fun bringIntoView(rect: h_2? = null)
}
