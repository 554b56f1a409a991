package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep
import java.io.Serializable

/** represents the amount of you Home profile and similar Home profile. */
@Keep
data class Difference(
    val dollar: String,
    val kWh: String,
    val color: String,
    val percent: Int?
) : Serializable
