package ui.bringintoview

import u0.h_2

interface BringIntoViewTarget {

    /**
     * A null rect is the default when no area is given.
     */
    suspend fun bringIntoView(rect: h_2? = null)
}
