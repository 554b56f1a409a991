/*
 * Holds one usage amount in dollars and kWh with a colour; either percentage share may be null.
 */
package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Usage(
    val dollar: Double,
    val kWh: Double,
    val color: String,
    val percent: Int?,
    val percentKWh: Int?
): Serializable
