package interpolation

import android.animation.TimeInterpolator
import kotlin.math.PI
import kotlin.math.cos

/**
 * Eases in and out: slow at the start and the end, fastest in the middle.
 */
class EasingInterpolator : TimeInterpolator {
    override fun getInterpolation(input: Float): Float =
        (cos((input + 1) * PI) / 2.0 + 0.5).toFloat()
}
