/*
 * Builds a BringIntoViewRequester that asks the hosting Android View to show a child's bounds
 * onscreen. The child's bounds are shifted to root coordinates and then truncated to an integer
 * android Rect.
 */
package ui.bringintoview

import android.graphics.Rect
import androidx.compose.ui.geometry.Rect as ComposeRect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalView

fun CompositionLocalConsumerModifierNode.createRequester(): BringIntoViewRequester {
    return object : BringIntoViewRequester {
        override suspend fun bringChildIntoView(
            childCoordinates: LayoutCoordinates,
            boundsProvider: () -> ComposeRect?
        ) {
            val view = this@createRequester.currentValueOf(LocalView)
            val coordinate = childCoordinates.positionInRoot()
            // When the bounds provider returns null, no request is made. Otherwise the bounds are
            // shifted by the child's root position: bounds (0,0,10,10) at position (5,20) become
            // (5,20,15,30).
            boundsProvider()?.translate(coordinate)?.let { boundingBox ->
                view.requestRectangleOnScreen(boundingBox.toRect(), /* immediate= */ false)
            }
        }
    }
}

/**
 * toInt truncates toward zero, so 3.7 becomes 3 and -0.5 becomes 0.
 */
private fun ComposeRect.toRect() = Rect(
    left.toInt(),
    top.toInt(),
    right.toInt(),
    bottom.toInt()
)
