package ui.bringintoview

import android.graphics.Rect
import androidx.compose.ui.platform.e0_2
import i1.m_2
import i1.n_2
import k1.i_2
import u0.h_2

fun k1.h_2.createRequester(): BringIntoViewRequester {
    return object : BringIntoViewRequester {
        override suspend fun bringChildIntoView(
            childCoordinates: m_2,
            boundsProvider: () -> h_2?
        ) {
            val view = i_2.a(this@createRequester, e0_2.j())
            val coordinate = n_2.e(childCoordinates)
            // When the bounds are null no rectangle is requested.
            boundsProvider()?.o(coordinate)?.let { boundingBox ->
                view.requestRectangleOnScreen(boundingBox.toRect(), /* immediate= */ false)
            }
        }
    }
}

/**
 * The four values become left, top, right and bottom, and toInt truncates, so 10.7 becomes 10.
 */
private fun h_2.toRect() = Rect(
    f().toInt(),
    i().toInt(),
    g().toInt(),
    c().toInt()
)
