/*
 * Describes one named reading with its actual usage and an optional comparison and difference.
 * actualPercent chooses which of the actual usage's shares to report.
 */
package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep
import app.pricing.PriceUnit
import java.io.Serializable

@Keep
data class Reading(
    val name: String,
    val description: String,
    val color: String,
    val actual: Usage,
    val similar: Usage?,
    val difference: Difference?
) : Serializable {
    /**
     * Only DOLLAR selects percent; every other unit falls through to percentKWh, and either result
     * may be null.
     */
    fun actualPercent(metric: PriceUnit): Int? {
        return when (metric) {
            PriceUnit.DOLLAR -> {
                actual.percent
            }
            else -> {
                actual.percentKWh
            }
        }
    }
}
