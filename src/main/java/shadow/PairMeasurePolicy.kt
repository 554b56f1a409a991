/*
 * Sizes a two-child layout from its second child and stretches the first child over it, placing
 * both at the origin.
 */
package shadow

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object PairMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        require(measurables.size == 2)
        // The content is measured first with the incoming constraints. Its size, for example
        // 120×40 px, becomes fixed constraints for the shadow.
        val contentPlaceable = measurables[1].measure(constraints)
        val width = contentPlaceable.width
        val height = contentPlaceable.height
        val fixed = Constraints.fixed(width, height)

        val shadow = measurables[0].measure(fixed)
        return layout(width, height) {
            // The shadow is placed first so it draws beneath the content.
            shadow.place(0, 0)
            contentPlaceable.place(0, 0)
        }
    }
}
