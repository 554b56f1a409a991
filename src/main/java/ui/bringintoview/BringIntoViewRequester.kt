package ui.bringintoview

import androidx.compose.ui.layout.LayoutCoordinates as m_2
import androidx.compose.ui.geometry.Rect as h_2

interface BringIntoViewRequester {
    /**
     * A null from boundsProvider means there is nothing to bring into view.
     */
    suspend fun bringChildIntoView(childCoordinates: m_2, boundsProvider: () -> h_2?)
}
