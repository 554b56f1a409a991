/*
 * Counts nextUpdateIn down in minutes, measured from updateIn, an epoch-millisecond time.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import java.util.Date
import kotlin.math.absoluteValue

@Keep
open class GenerationMixUpdate(
    var nextUpdateIn: Int,
    var updateIn: Long
) {
    fun calculateNextUpdateIn() {
        val date = Date()
        val delta = ((date.time - updateIn) / 1000 / 60).absoluteValue.toInt()

        // Below one whole minute nothing changes, so partial minutes keep adding up; for example,
        // after 150,000 ms a countdown of 5 drops to 3, never below 0.
        if (delta > 0) {
            updateIn = date.time
            nextUpdateIn = (nextUpdateIn - delta).coerceAtLeast(0)
        }
    }
}
