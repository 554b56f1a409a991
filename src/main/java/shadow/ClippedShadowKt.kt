/*
 * Draws a shape's shadow with the shape's interior cut out, layered under any content. shadowBox
 * emits the shadow first and the content second. PairMeasurePolicy sizes the shadow to match the
 * content and places both at the origin.
 */
package shadow

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp

@Composable
fun clippedShadow(elevation: Dp, shape: Shape, modifier: Modifier = Modifier) {
    // Keyed on shape only, because the cache block reads shape but not elevation. The elevation
    // reaches the shadow modifier directly.
    val drawWithCache: CacheDrawScope.() -> DrawResult = remember(shape) {
        {
            val path = Path()
            // Starts as null, so the first draw always builds the path. After that it is rebuilt
            // only when the draw size differs.
            var cachedSize: Size? = null

            // Rebuilds the outline path from the cache scope whenever its size changes
            fun updatePath() {
                if(cachedSize != size) {
                    path.reset()
                    // The CacheDrawScope serves as the Density argument, so dp-based shapes
                    // resolve to pixels at the current density.
                    path.addOutline(shape.createOutline(size, layoutDirection, this))
                    cachedSize = size
                }
            }

            onDrawWithContent {
                updatePath()

                // Cut the shape out so only the shadow around it is drawn
                clipPath(path, ClipOp.Difference) {
                    // Qualified with this@onDrawWithContent to reach the content draw call. This
                    // draws the shadow layer produced by the modifier below.
                    this@onDrawWithContent.drawContent()
                }
            }
        }
    }
    Layout(
        measurePolicy = ShadowLayoutPolicy,
        modifier = modifier
            .drawWithCache(drawWithCache)
            .shadow(elevation, shape, clip = false)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun shadowBox(
    elevation: Dp,
    shape: Shape,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Layout(
        measurePolicy = PairMeasurePolicy,
        modifier = modifier,
        content = {
            clippedShadow(elevation, shape)
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                content()
            }
        }
    )
}
