package ui.bringintoview

import i1.m_2
import u0.h_2

interface BringIntoViewRequester {
    /**
     * A null from boundsProvider means there is nothing to bring into view.
     */
    suspend fun bringChildIntoView(childCoordinates: m_2, boundsProvider: () -> h_2?)
}
