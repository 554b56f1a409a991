/*
 * Holds one hour of generation-mix data read by Gson from capitalised JSON keys, and derives
 * 12-hour clock labels such as "2PM" from the numeric hour.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HourlyBreakdown(
    @SerializedName("Hour") val hour: Int,
    @SerializedName("EcoFriendlyPercentage") val ecoFriendlyPercentage: Int? = null,
    @SerializedName("CarbonEmissionsPercentage") val carbonEmissionsPercentage: Int? = null,
    @SerializedName("EcoFriendly") val ecoFriendly: Boolean? = null
) {
    companion object {
        private const val AM = "AM"
        private const val PM = "PM"
    }

    // Midnight shows as 12; afternoon hours are shifted down by 12
    @Suppress("MagicNumber")
    val hourIn12 get() = if (hour == 0) 12 else if (hour in (1..12)) hour else hour - 12
    /**
     * The two format arguments are reused by position, so hour 14 gives "2PM - 2:59PM" and hour 0
     * gives "12AM - 12:59AM".
     */
    @Suppress("MagicNumber")
    val timeRangeStr get() = String.format("%1\$d%2\$s - %1\$d:59%2\$s", hourIn12, amOrPmStr)
    val hourString get() = hourIn12.toString() + amOrPmStr
    val amOrPmStr get() = if (isAm()) AM else PM

    @Suppress("MagicNumber")
    fun isAm(): Boolean {
        // Hour 12 falls outside this range, so noon is labelled "12PM".
        return hour in (0..11)
    }

    /**
     * An entry is usable only when all three optional fields are present.
     */
    fun isValid() =
        ecoFriendlyPercentage != null && carbonEmissionsPercentage != null && ecoFriendly != null
}
